/*
 * Checks how JdbcSolutionIdUtil.setArgumentsWithSolutionId builds the argument array for a query.
 * The solution id goes wherever a "solutionid = ?" placeholder stands among the query's
 * placeholders, and the other arguments keep their order around it. A query without such a
 * placeholder gets back as many arguments as it passed in, even when it has none or has more
 * arguments than placeholders. A solutionid in the select list does not count as a placeholder
 * position.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.jdbc.JdbcSolutionIdUtil;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JdbcSolutionIdUtilTest
        extends GaiaJunit4TestCase {

    private static final Logger logger = LoggerFactory.getLogger(JdbcSolutionIdUtilTest.class);

    /**
     * 100 differs from the id arguments 5 and 8, so each position in the result shows which value
     * landed there.
     */
    protected final static long testSolutionId = 100;

    @Test
    public void check1() {
        String sql = "SELECT * FROM table WHERE id = ? AND solutionid  = ?";
        // The solutionid placeholder comes second, so the expected result is [5, 100].
        Object args[] = JdbcSolutionIdUtil.setArgumentsWithSolutionId(sql, testSolutionId, 5L);
        logger.info(Arrays.toString(args));
        Assert.assertEquals(Long.valueOf(5), args[0]);
        Assert.assertEquals(Long.valueOf(testSolutionId), args[1]);
    }

    @Test
    public void check1s() {
        String sql = "SELECT * FROM table WHERE solutionid  = ? AND id = ?";
        // The solutionid placeholder comes first, so 100 is placed before 5 and the length stays
        // 2.
        Object args[] = JdbcSolutionIdUtil.setArgumentsWithSolutionId(sql, testSolutionId, 5L);
        logger.info(Arrays.toString(args));

        Assert.assertEquals(2, args.length);

        Assert.assertEquals(Long.valueOf(testSolutionId), args[0]);
        Assert.assertEquals(Long.valueOf(5), args[1]);
    }

    @Test
    public void check2() {
        String sql = "SELECT * FROM table WHERE id = ?";
        // No solutionid placeholder, so only the single id argument comes back.
        Object args[] = JdbcSolutionIdUtil.setArgumentsWithSolutionId(sql, testSolutionId, 5L);
        logger.info(Arrays.toString(args));
        Assert.assertEquals(1, args.length);
        Assert.assertEquals(Long.valueOf(5), args[0]);
    }

    @Test
    public void check3() {
        String sql = "SELECT * FROM table";
        // No placeholders and no arguments give an empty array.
        Object args[] = JdbcSolutionIdUtil.setArgumentsWithSolutionId(sql, testSolutionId);
        logger.info(Arrays.toString(args));
        Assert.assertEquals(0, args.length);
    }

    @Test
    public void check4() {
        String sql = "SELECT * FROM table";
        // The query has no placeholder, yet the one argument is kept and no solution id is added.
        Object args[] = JdbcSolutionIdUtil.setArgumentsWithSolutionId(sql, testSolutionId, 5L);
        logger.info(Arrays.toString(args));
        Assert.assertEquals(1, args.length);
    }

    @Test
    public void check5() {
        String sql = "SELECT * FROM table WHERE id BETWEEN ? AND ?";
        // Both placeholders belong to the BETWEEN, so only 5 and 8 come back.
        Object args[] = JdbcSolutionIdUtil.setArgumentsWithSolutionId(sql, testSolutionId, 5L, 8L);
        logger.info(Arrays.toString(args));

        Assert.assertEquals(2, args.length);

        Assert.assertEquals(5L, args[0]);
        Assert.assertEquals(8L, args[1]);
    }

    @Test
    public void check6() {
        String sql = "SELECT * FROM table WHERE id BETWEEN ? AND ? AND solutionid = ?";
        // The third placeholder is solutionid, which gives [5, 8, 100].
        Object args[] = JdbcSolutionIdUtil.setArgumentsWithSolutionId(sql, testSolutionId, 5L, 8L);
        logger.info(Arrays.toString(args));
        Assert.assertEquals(args.length, 3);
        Assert.assertEquals(Long.valueOf(5), args[0]);
        Assert.assertEquals(Long.valueOf(8), args[1]);
        Assert.assertEquals(Long.valueOf(testSolutionId), args[2]);
    }

    @Test
    public void check6s() {
        String sql = "SELECT * FROM table WHERE solutionid = ? AND id BETWEEN ? AND ?";
        Object args[] = JdbcSolutionIdUtil.setArgumentsWithSolutionId(sql, testSolutionId, 5L, 8L);
        logger.info(Arrays.toString(args));
        Assert.assertEquals(args.length, 3);
        Assert.assertEquals(Long.valueOf(testSolutionId), args[0]);
        Assert.assertEquals(Long.valueOf(5), args[1]);
        Assert.assertEquals(Long.valueOf(8), args[2]);
    }

    @Test
    public void check7u() {
        // solutionid also stands in the select list, before an uppercase WHERE.
        String sql = "SELECT solutionid, id FROM table WHERE id = ? AND solutionid = ?";
        // Only the solutionid placeholder after WHERE counts, so the select-list column does not
        // move 100 ahead of 5.
        Object args[] = JdbcSolutionIdUtil.setArgumentsWithSolutionId(sql, testSolutionId, 5L);
        logger.info(Arrays.toString(args));
        Assert.assertEquals(Long.valueOf(5), args[0]);
        Assert.assertEquals(Long.valueOf(testSolutionId), args[1]);
    }

    @Test
    public void check7() {
        // The trailing ORDER BY has no placeholder and leaves the result as [100, 5, 8].
        String sql = "SELECT * FROM table WHERE solutionid = ? AND id BETWEEN ? AND ? ORDER BY id";
        Object args[] = JdbcSolutionIdUtil.setArgumentsWithSolutionId(sql, testSolutionId, 5L, 8L);
        logger.info(Arrays.toString(args));
        Assert.assertEquals(args.length, 3);
        Assert.assertEquals(Long.valueOf(testSolutionId), args[0]);
        Assert.assertEquals(Long.valueOf(5), args[1]);
        Assert.assertEquals(Long.valueOf(8), args[2]);
    }
}
