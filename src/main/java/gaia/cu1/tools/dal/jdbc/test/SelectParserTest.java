/*
 * Unit tests pin down how SelectParser splits a SELECT statement into its column list and its
 * table list, how it strips block comments, how it parses a single column clause, and how its
 * WordPopper tokenizer handles quoted text. Each test passes literal SQL to small assert helpers,
 * which build a parser, read getFieldList or getTableList, and compare the result in order against
 * expected SelectColumnInfo or TableInfo values. The helpers that take plain strings expand each
 * name into an object whose label or alias equals the name, so those cases also assert that no
 * alias was detected. No state is shared between tests.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.jdbc.SelectParser;
import gaia.cu1.tools.dal.jdbc.SelectParser.SelectColumnInfo;
import gaia.cu1.tools.dal.jdbc.SelectParser.TableInfo;
import gaia.cu1.tools.dal.jdbc.SelectParser.WordPopper;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

public class SelectParserTest {
	@Test
	public void testFields() {
		// Keyword case does not matter: lower-case and upper-case select/from/where give the same
		// three columns.
		assertFields("select gmdbtime, acPositions, acErrors from mysimpletable where solutionId = ?",
				"gmdbtime", "acPositions", "acErrors");
		assertFields("SELECT gmdbtime, acPositions, acErrors FROM mysimpletable WHERE solutionId = ?",
				"gmdbtime", "acPositions", "acErrors");
		// A double-quoted name loses its quotes and keeps its inner space, so it comes back as one
		// column named afie dsld.
		assertFields("select \"afie dsld\" from mytable",
				"afie dsld");
		assertFields("select afield from mytable",
				"afield");
		assertFields("select afield,bfield from mytable",
				"afield", "bfield");
		// Spaces on either side of the comma, and runs of several spaces, are ignored.
		assertFields("select afield , bfield from mytable",
				"afield", "bfield");
		assertFields("select afield ,bfield from mytable",
				"afield", "bfield");
		assertFields("select afield, bfield from mytable",
				"afield", "bfield");
		assertFields("select   afield,  bfield from mytable",
				"afield", "bfield");
		// Quotes are removed whether all, some or none of the names are quoted.
		assertFields("select \"afield\",\"bfield\" from mytable",
				"afield", "bfield");
		assertFields("select \"afield\", \"bfield\" from mytable",
				"afield", "bfield");
		assertFields("select \"afield\" ,\"bfield\" from mytable",
				"afield", "bfield");
		assertFields("select afield,\"bfield\" from mytable",
				"afield", "bfield");
		// A trailing comma before from yields no empty column; only fields is returned.
		assertFields("select fields, from table",
				"fields");
	}
	
	@Test
	public void testWithSqlComment() {
		// A block comment between select and the first column must not become a column and must
		// not disturb the table list.
		assertFields("select /* hint */ gmdbtime, acPositions, acErrors from mysimpletable where solutionId = ?",
				"gmdbtime", "acPositions", "acErrors");
		assertTables("select /* hint */ gmdbtime, acPositions, acErrors from mysimpletable where solutionId = ?",
				"mysimpletable");
	}
	
	@Test
	public void testComments() {
		// Null input returns null rather than throwing.
		assertStripComment(null, null);
		assertStripComment("hello", "hello");
		// Only the comment itself is removed and the surrounding spaces stay, which is why the
		// expected strings keep a leading or trailing blank.
		assertStripComment("hello /* comment */", "hello ");
		assertStripComment("/* comment */ hello", " hello");
		assertStripComment("/* comment */ hello /* another comment */", " hello ");
		assertStripComment("*/, hello", "*/, hello");
		// Line-comment markers inside a block comment are removed along with it, and // outside a
		// block comment is not treated as a comment at all.
		assertStripComment("/* // comment */ hello", " hello");
		// Stars just before the closing marker still end the comment.
		assertStripComment("hello /* another comment * */", "hello ");
		assertStripComment("hello /* another comment ** */", "hello ");
		assertStripComment("*, hello", "*, hello");
		assertStripComment("/* comment */*, hello", "*, hello");
		assertStripComment("**, hello", "**, hello");
		assertStripComment("/* comment */**, hello", "**, hello");
		assertStripComment("/, hello", "/, hello");
		assertStripComment("/* comment */ /, hello", " /, hello");
		assertStripComment("//, hello", "//, hello");
		assertStripComment("/* comment */ //, hello", " //, hello");
		assertStripComment("hello /", "hello /");
		assertStripComment("/* comment */ hello /", " hello /");
		assertStripComment("hello /* start a comment", "hello ");
		assertStripComment("hello /* start a comment and almost finish *", "hello ");
	}
	
	@Test
	public void testWithTable() {
		// The schema prefix in the from clause does not reach the column: a column's table part
		// comes only from its own qualifier, and an unqualified column has a null table.
		assertFields("select mytable.afield, bfield from gaiatest.mytable", 
				new SelectColumnInfo("mytable", "afield", "afield"),
				new SelectColumnInfo(null, "bfield", "bfield"));
		// A quoted qualifier loses its quotes, just like a quoted column.
		assertFields("select \"mytable\".afield, bfield from mytable", 
				new SelectColumnInfo("mytable", "afield", "afield"),
				new SelectColumnInfo(null, "bfield", "bfield"));
	}
	
	@Test
	public void testWithAs() {
		// With as, the label becomes the alias and the name stays the source column; without as,
		// the label equals the name.
		assertFields("select mytable.afield as col1, bfield from mytable",
				new SelectColumnInfo("mytable", "afield", "col1"),
				new SelectColumnInfo(null, "bfield", "bfield"));
		assertFields("select \"mytable\".afield, bfield as col2 from mytable",
				new SelectColumnInfo("mytable", "afield", "afield"),
				new SelectColumnInfo(null, "bfield", "col2"));
		// Single quotes around the alias are stripped as well.
		assertFields("select \"mytable\".afield, bfield as 'col2' from mytable",
				new SelectColumnInfo("mytable", "afield", "afield"),
				new SelectColumnInfo(null, "bfield", "col2"));
		assertFields("select \"mytable\".\"afield\", bfield as 'col2' from mytable",
				new SelectColumnInfo("mytable", "afield", "afield"),
				new SelectColumnInfo(null, "bfield", "col2"));
	}
	@Test
	public void testTables() {
		assertTables("select gmdbtime, acPositions, acErrors from mysimpletable where solutionId = ?",
				"mysimpletable");
		// A schema-qualified table is kept whole, dot included, as the table name.
		assertTables("select gmdbtime, acPositions, acErrors from gaiatest.mysimpletable where solutionId = ?",
				"gaiatest.mysimpletable");
		assertTables("select gmdbtime, acPositions, acErrors from mysimpletable",
				"mysimpletable");
		assertTables("select gmdbtime, acPositions, acErrors from gaiatest.mysimpletable",
				"gaiatest.mysimpletable");
		// Every comma-separated table is listed, and trailing clauses such as order by or where
		// end the table list.
		assertTables("select gmdbtime, acPositions from mysimpletable, othername",
				"mysimpletable", "othername");
		assertTables("select gmdbtime, acPositions from mysimpletable, othername order by id",
				"mysimpletable", "othername");
		// For joins, the table names after from and join are collected; the on condition adds
		// nothing.
		assertTables("select gmdbtime, acPositions from mysimpletable left outer join othername on mysimpletable.id = othername.sourceId order by id",
				"mysimpletable", "othername");
		// An alias given with as is stored as the alias; a table without one gets its own name as
		// alias, as the first table of the next case shows.
		assertTables("select gmdbtime, acPositions, acErrors from mysimpletable as t",
		(new TableInfo("mysimpletable", "t")));
		assertTables("select gmdbtime, acPositions from mysimpletable left outer join othername as o on mysimpletable.id = o.sourceId order by id",
						(new TableInfo("mysimpletable", "mysimpletable")),
						(new TableInfo("othername", "o")));
	}
	
	@Test
	public void testJoinUsing() {
		// An alias can follow the table without as, and a using column list in parentheses is
		// skipped rather than read as tables.
		assertTables("select a.x from mysimpletable a join othername o using (id, sourceId) where a.x > 0",
				new TableInfo("mysimpletable", "a"), new TableInfo("othername", "o"));
	}

	@Test
	public void testTriple() {
		// Parenthesised on conditions and an upper-case JOIN still give exactly three tables, in
		// order of appearance.
		assertTables("select gmdbtime, acPositions from mysimpletable left outer join othername on (mysimpletable.id = othername.sourceId) JOIN another on (another.id = mysimpletable.id) order by id",
			"mysimpletable", "othername", "another");
	}

	public void testStrange() {
	}
	
	/**
	 * parseColumnClause is static and works on a single column clause, with no surrounding select
	 * or from.
	 */
	@Test
	public void testColumnClause() {
		// No table name
		assertColumnClause("fielda", null, "fielda", "fielda");
		assertColumnClause("\"fielda\"", null, "fielda", "fielda");
		// with table name
		assertColumnClause("mytable.fielda", "mytable", "fielda", "fielda");
		assertColumnClause("\"mytable\".fielda", "mytable", "fielda", "fielda");
		assertColumnClause("\"mytable\".\"fielda\"", "mytable", "fielda", "fielda");
		assertColumnClause("\"mytable\".\"fielda\"", "mytable", "fielda", "fielda");
		// with as
		assertColumnClause("mytable.fielda as foo", "mytable", "fielda", "foo");
		assertColumnClause("mytable.fielda as 'foo'", "mytable", "fielda", "foo");
		assertColumnClause("\"mytable\".fielda as 'foo'", "mytable", "fielda", "foo");
		assertColumnClause("mytable.\"fielda\" as 'foo'", "mytable", "fielda", "foo");
		assertColumnClause("\"mytable\".\"fielda\" as 'foo'", "mytable", "fielda", "foo");
	}
	
	@Test
	public void testFunctionOfQualifiedColumn() {
		// A dot inside brackets does not split off a table.
		assertColumnClause("max(t.fielda) as m", null, "max(t.fielda)", "m");
	}

	@Test
	public void testTripleJoin() {
		// Three aliased tables separated by commas, followed by where and order by; the same
		// string checks both the table list and the column list.
		String tripleJoin = "SELECT pe.wavenumber, ao.*, ae.* FROM mdbcu3idtrawastroobservation as ao, dpccu3idtflidtastroelementary as ae, mdbcu3idtintermphotoelementary as pe "
					+ "WHERE ae.transitid>= ? AND ae.transitid<= ? AND pe.transitid = ae.transitid AND ao.transitid = ae.transitid ORDER BY ae.transitid";
		
		assertTables(tripleJoin, 
				new TableInfo("mdbcu3idtrawastroobservation", "ao"), 
				new TableInfo("dpccu3idtflidtastroelementary", "ae"), 
				new TableInfo("mdbcu3idtintermphotoelementary", "pe"));
		// A qualified star keeps * as both name and label, and its table part is the alias, not
		// the real table name.
		assertFields(tripleJoin, 
				new SelectColumnInfo("pe", "wavenumber", "wavenumber"), 
				new SelectColumnInfo("ao", "*", "*"), 
				new SelectColumnInfo("ae", "*", "*"));
				
	}
	

	@Test
	public void testBad() {
		// Each case must raise IllegalArgumentException with a message containing the given
		// fragment: null input, a statement that is not a select, a missing from, and an unclosed
		// double quote.
		assertBad(null, "sql expression is null");
		assertBad("update something", "should start with 'select'");
		assertBad("select happiness", "Cannot find ' from ' ");
		assertBad("select \"fields from table", "Unterminated double quoted");
		
	}
	
	private void assertStripComment(String sql, String expected) {
		Assert.assertEquals(expected, SelectParser.stripSqlComments(sql));
	}

	private void assertTables(String sql, String... tables) {
		// Plain table names become TableInfo entries whose alias equals the name, which is what
		// the parser reports for a table without an alias.
		assertTables(sql, asTableInfo(tables));
	}

	private void assertTables(String sql, TableInfo... tables) {
		SelectParser sParser = new SelectParser(sql);
		ArrayList<TableInfo> tableList = sParser.getTableList();
		// Compared as arrays, so both the count and the order must match, and each pair of entries
		// is compared with TableInfo.equals.
		Assert.assertArrayEquals(tables, tableList.toArray());
	}

	private void assertFields(String sql, String... fields) {
		assertFields(sql, asColumnInfo(fields));
	}
	
	private void assertFields(String sql, SelectColumnInfo... columns) {
		SelectParser sParser = new SelectParser(sql);
		ArrayList<SelectColumnInfo> fieldList = sParser.getFieldList();
		Assert.assertArrayEquals(columns, fieldList.toArray());
	}

	private static SelectColumnInfo[] asColumnInfo(String... fields) {
		SelectColumnInfo[] arr = new SelectColumnInfo[fields.length];
		for (int i = 0; i < fields.length; i++) {
			// The label is set to the name and the table to null, which is what the parser
			// produces for an unqualified column without an alias.
			arr[i] = new SelectColumnInfo(null, fields[i], fields[i]);
		}
		return arr;
	}
	
	private static TableInfo[] asTableInfo(String... tables) {
		TableInfo[] arr = new TableInfo[tables.length];
		for (int i = 0; i < tables.length; i++) {
			arr[i] = new TableInfo(tables[i], tables[i]);
		}
		return arr;
	}

	private void assertColumnClause(String columnClause, String table, String name, String label) {
		SelectColumnInfo result = SelectParser.parseColumnClause(columnClause);
		Assert.assertEquals(new SelectColumnInfo(table, name, label), result);
	}

	private void assertBad(String sql, String msgSubString) {
		try {
			// Both the constructor and getFieldList run inside the try, so an error from either
			// one counts.
			SelectParser sParser = new SelectParser(sql);
			sParser.getFieldList();
			// Assert.fail throws AssertionError, which the catch below does not intercept, so a
			// missing exception fails the test; an exception of any other type also propagates and
			// fails it.
			Assert.fail();
		} catch (IllegalArgumentException ex) {
			Assert.assertTrue(ex.getMessage().contains(msgSubString));
		}
	}
	
	@Test
	public void testParsing() {
		// The input is a single-quoted token containing a double quote, then a comma, then a
		// double-quoted token.
		WordPopper wp = new WordPopper("'mytest\"', \"mytest\"");
		wp.setBreakOnWhiteSpace(false);
		wp.setCommaBreaking(true, false);
		// A quote of the other kind inside a quoted token does not end it, the separating comma is
		// consumed, and the space after the comma stays at the start of the second token.
		assertPopping(wp, "'mytest\"'", " \"mytest\"");
		wp = new WordPopper("'my''test\"', \"mytest\"");
		wp.setBreakOnWhiteSpace(false);
		wp.setCommaBreaking(true, false);
		// Two single quotes inside a single-quoted token stay part of that token instead of
		// closing it.
		assertPopping(wp, "'my''test\"'", " \"mytest\"");
	}
	
	private void assertPopping(WordPopper wp, String... expectedTokens) {
		for (int i=0; i<expectedTokens.length; i++) {
			Assert.assertEquals(expectedTokens[i], wp.popWord());
		}
		// The final null shows that popWord returns null once the input is used up, so no extra
		// token was produced.
		Assert.assertNull(wp.popWord());
	}

}
