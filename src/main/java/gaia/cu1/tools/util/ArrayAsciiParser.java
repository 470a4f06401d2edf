/*
 * Converts two- and three-dimensional primitive arrays to delimited text and back. toString walks
 * an array with java.lang.reflect.Array, using getDimension to pick a two- or three-level loop
 * that writes the innermost delimiter between elements and the outer delimiters between rows and
 * planes. parseMultiDimArray sends a string to parse2DimArray or parse3DimArray by the requested
 * dimension, and these chain one commons-beanutils ArrayConverter per level around a converter for
 * the element type. No state is shared between calls, because each parse builds new converters,
 * and conversion failures are rethrown as GaiaDataAccessException.
 */
package gaia.cu1.tools.util;

import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.lang.reflect.Array;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.converters.ArrayConverter;
import org.apache.commons.beanutils.converters.BooleanConverter;
import org.apache.commons.beanutils.converters.ByteConverter;
import org.apache.commons.beanutils.converters.CharacterConverter;
import org.apache.commons.beanutils.converters.DoubleConverter;
import org.apache.commons.beanutils.converters.FloatConverter;
import org.apache.commons.beanutils.converters.IntegerConverter;
import org.apache.commons.beanutils.converters.LongConverter;
import org.apache.commons.beanutils.converters.ShortConverter;

/**
 * This class is responsible to serialize and deserialize multi-dimensional array
 * from/to ascii string.
 */
public class ArrayAsciiParser {

    /**
     * Counts how many array levels a class has by following getComponentType until a non-array
     * type is reached. For example, int[][][] gives 3, int[] gives 1 and String gives 0.
     */
    private static int getDimension(Class<?> type) {
        int dimension = 0;
        Class<?> clazz = type;
        // Only the declared type is inspected, so an Object[] holding nested arrays still counts
        // as one level.
        while (clazz.isArray()) {
            clazz = clazz.getComponentType();
            dimension++;
        }
        return dimension;
    }

    /**
     * Serializes a multidimensional array to a string representation.
     * 
     * @param arr
     *            object to serialize
     * @param elementDelimiter
     *            1 dimension delimiter
     * @param element2DimDelimiter
     *            2 dimension delimiter
     * @param element3DimDelimiter
     *            3 dimension delimiter
     * @return resulting string Si l'objet a convertir n'est pas une matrice, la
     *         methode renvoie String.valueOf(arr). Pour une matrice 2D, les lignes sont
     *         separes par element2DimDelimiter et les elements contenus dans une
     *         meme ligne sont separes par elementDelimiter. Ainsi, la matrice
     *         1,2,3 sera serialisee en "1,2,3" (avec elementDelimiter = ","). Pour
     *         une matrice 3D, les plans sont separes par element3DimDelimiter et
     *         ainsi de suite : Voila ce que peut donner une matrice 3D serialisee
     *         "normalement" [[[1,2],[3,4]],[[5,6],[7,8]]] s'ecrit en
     *         "1,2#3,4@5,6#7,8" (avec les 3 delimiters = "#", "@" et ",").
     */
    public static String toString(Object arr, String elementDelimiter, String element2DimDelimiter,
            String element3DimDelimiter) {
        // String.valueOf on a null Object reference returns the text "null" instead of throwing.
        if (arr == null) {
            return String.valueOf(arr);
        } else {
            // check if object is an array
            Class<?> classe = arr.getClass();
            // A value that is not an array is returned through its own toString, with no
            // delimiters used.
            if (!classe.isArray()) {
                return String.valueOf(arr);
            } else {
                // The dimension comes from the runtime class and not from the contents, so it
                // selects the loop shape below before any element is read.
                int dimension = getDimension(classe);

                // result starts empty and is only replaced by the 2 and 3 cases, so any other
                // dimension returns this empty string.
                String result = "";
                StringBuffer sb = new StringBuffer();
                Object arr1;
                Object arr2;
                // Only the outer length is read here; the lengths of rows and planes are read
                // inside the loops for each sub-array, so ragged arrays are written with each row
                // at its own length.
                int len1 = Array.getLength(arr);
                int len2;
                int len3;

                // Each level writes its delimiter before every item except the first, so no
                // delimiter leads or trails. For int[][] {{1,2},{3,4}} with elementDelimiter ","
                // and element2DimDelimiter ";", the output is "1,2;3,4".
                switch (dimension) {
                case 2:
                    for (int i = 0; i < len1; i++) {
                        // element2DimDelimiter separates rows, so an empty row still gets a
                        // delimiter. For example, {{},{5}} with ";" is written as ";5".
                        if (i > 0) {
                            sb.append(element2DimDelimiter);
                        }
                        // Array.get returns the row as an Object, and Array.getLength then works
                        // for any primitive or object component type.
                        arr1 = Array.get(arr, i);
                        len2 = Array.getLength(arr1);

                        for (int j = 0; j < len2; j++) {
                            if (j > 0) {
                                sb.append(elementDelimiter);
                            }
                            // Array.get wraps primitive elements, for example int in Integer, so
                            // String.valueOf writes the usual decimal text for numbers and "true"
                            // or "false" for booleans.
                            sb.append(String.valueOf(Array.get(arr1, j)));
                        }
                    }
                    result = sb.toString();
                    break;
                // Planes are separated by element3DimDelimiter, rows within a plane by
                // element2DimDelimiter and elements by elementDelimiter. For
                // {{{1,2},{3,4}},{{5,6},{7,8}}} with ",", "#" and "@", this produces
                // "1,2#3,4@5,6#7,8".
                case 3:
                    for (int i = 0; i < len1; i++) {
                        if (i > 0) {
                            sb.append(element3DimDelimiter);
                        }
                        // Each plane is fetched and measured on its own, so planes may hold
                        // different numbers of rows.
                        arr1 = Array.get(arr, i);
                        len2 = Array.getLength(arr1);

                        for (int j = 0; j < len2; j++) {
                            if (j > 0) {
                                sb.append(element2DimDelimiter);
                            }
                            // Each row inside the current plane is measured separately before its
                            // elements are written.
                            arr2 = Array.get(arr1, j);
                            len3 = Array.getLength(arr2);

                            for (int k = 0; k < len3; k++) {
                                if (k > 0) {
                                    sb.append(elementDelimiter);
                                }
                                sb.append(String.valueOf(Array.get(arr2, k)));
                            }
                        }
                    }
                    result = sb.toString();
                    break;
                }
                // The one StringBuffer is shared by both cases, and only one case runs per call,
                // so the buffer never mixes output from two layouts.
                return result;
            }
        }
    }

    /**
     * Deserializes a string representation.
     * 
     * @param s
     *            string representation
     * @param c
     *            primitive type
     * @param dimension
     *            number of dimensions
     * @param elementDelimiter
     *            1 dimension delimiter
     * @param element2DimDelimiter
     *            2 dimension delimiter
     * @param element3DimDelimiter
     *            3 dimension delimiter Voir toString.
     */
    public static Object parseMultiDimArray(String s, Class<?> c, int dimension, String elementDelimiter,
            String element2DimDelimiter, String element3DimDelimiter) throws GaiaDataAccessException {
        // Stays null when dimension is neither 2 nor 3, so callers get null instead of an
        // exception for unsupported dimensions.
        Object result = null;
        switch (dimension) {
        case 2:
            result = parse2DimArray(s, c, elementDelimiter, element2DimDelimiter);
            break;
        case 3:
            result = parse3DimArray(s, c, elementDelimiter, element2DimDelimiter, element3DimDelimiter);
            break;
        // No one-dimensional parsing is done here; dimensions 1 and above 3 both fall through to
        // the null result.
        default:
            break;
        }
        return result;
    }

    /**
     * Parses rows separated by element2DimDelimiter into a two-dimensional array of primitive type
     * c. The first match among the eight primitive classes picks the branch, and every branch
     * follows the same converter setup. If c matches none of them, result stays null and null is
     * returned. A null c throws NullPointerException, and an empty delimiter string throws
     * ArrayIndexOutOfBoundsException from toCharArray()[0]. Neither is caught here.
     */
    private static Object parse2DimArray(String s, Class<?> c, String elementDelimiter, String element2DimDelimiter)
            throws GaiaDataAccessException {

        // Holds the converted matrix, or null when no branch below matches c.
        Object result = null;
        ArrayConverter matrixConverter = null;

        try {
            // Primitive classes are compared with equals, so wrapper classes such as Short.class
            // do not match and give a null result.
            if (c.equals(short.class)) {
                ShortConverter shortConverter = new ShortConverter();
                ArrayConverter arrayConverter;
                // The row converter turns one row's text into short[] through shortConverter and
                // keeps ArrayConverter's default delimiter, so it splits elements within a row on
                // commas.
                arrayConverter = new ArrayConverter(short[].class, shortConverter);
                // The outer converter passes each row token to arrayConverter as its element
                // converter, and that is how the nested array is built level by level.
                matrixConverter = new ArrayConverter(short[][].class, arrayConverter);
                // Only the first character of element2DimDelimiter is used to split s into rows,
                // so any further characters in that string are ignored.
                matrixConverter.setDelimiter(element2DimDelimiter.toCharArray()[0]);
                // Marks the element delimiter characters, the minus sign and the decimal point as
                // token characters for the outer split. A row such as "-1,2.5" therefore reaches
                // the row converter whole instead of being cut at the comma.
                matrixConverter.setAllowedChars((elementDelimiter + "-.").toCharArray());
                // For s "1,2;3,4" with delimiters "," and ";", the outer converter produces tokens
                // "1,2" and "3,4", and each becomes a row, giving short[][] {{1,2},{3,4}}. An
                // unparsable element raises ConversionException, which is caught below.
                result = matrixConverter.convert(short[][].class, s);
            } else if (c.equals(int.class)) {
                IntegerConverter intConverter = new IntegerConverter();
                ArrayConverter arrayConverter;
                arrayConverter = new ArrayConverter(int[].class, intConverter);
                matrixConverter = new ArrayConverter(int[][].class, arrayConverter);
                matrixConverter.setDelimiter(element2DimDelimiter.toCharArray()[0]);
                matrixConverter.setAllowedChars((elementDelimiter + "-.").toCharArray());
                result = matrixConverter.convert(int[][].class, s);
            } else if (c.equals(double.class)) {
                DoubleConverter doubleConverter = new DoubleConverter();
                ArrayConverter arrayConverter;
                arrayConverter = new ArrayConverter(double[].class, doubleConverter);
                matrixConverter = new ArrayConverter(double[][].class, arrayConverter);
                matrixConverter.setDelimiter(element2DimDelimiter.toCharArray()[0]);
                matrixConverter.setAllowedChars((elementDelimiter + "-.").toCharArray());
                result = matrixConverter.convert(double[][].class, s);
            } else if (c.equals(byte.class)) {
                ByteConverter byteConverter = new ByteConverter();
                ArrayConverter arrayConverter;
                arrayConverter = new ArrayConverter(byte[].class, byteConverter);
                matrixConverter = new ArrayConverter(byte[][].class, arrayConverter);
                matrixConverter.setDelimiter(element2DimDelimiter.toCharArray()[0]);
                matrixConverter.setAllowedChars((elementDelimiter + "-.").toCharArray());
                result = matrixConverter.convert(byte[][].class, s);
            } else if (c.equals(boolean.class)) {
                BooleanConverter booleanConverter = new BooleanConverter();
                ArrayConverter arrayConverter;
                arrayConverter = new ArrayConverter(boolean[].class, booleanConverter);
                matrixConverter = new ArrayConverter(boolean[][].class, arrayConverter);
                matrixConverter.setDelimiter(element2DimDelimiter.toCharArray()[0]);
                matrixConverter.setAllowedChars((elementDelimiter + "-.").toCharArray());
                result = matrixConverter.convert(boolean[][].class, s);
            } else if (c.equals(long.class)) {
                LongConverter longConverter = new LongConverter();
                ArrayConverter arrayConverter;
                arrayConverter = new ArrayConverter(long[].class, longConverter);
                matrixConverter = new ArrayConverter(long[][].class, arrayConverter);
                matrixConverter.setDelimiter(element2DimDelimiter.toCharArray()[0]);
                matrixConverter.setAllowedChars((elementDelimiter + "-.").toCharArray());
                result = matrixConverter.convert(long[][].class, s);
            } else if (c.equals(float.class)) {
                FloatConverter floatConverter = new FloatConverter();
                ArrayConverter arrayConverter;
                arrayConverter = new ArrayConverter(float[].class, floatConverter);
                matrixConverter = new ArrayConverter(float[][].class, arrayConverter);
                matrixConverter.setDelimiter(element2DimDelimiter.toCharArray()[0]);
                matrixConverter.setAllowedChars((elementDelimiter + "-.").toCharArray());
                result = matrixConverter.convert(float[][].class, s);
            } else if (c.equals(char.class)) {
                // CharacterConverter maps each element token to a char, and the matrix is
                // assembled the same way as in the numeric branches.
                CharacterConverter caracterConverter = new CharacterConverter();
                ArrayConverter arrayConverter;
                arrayConverter = new ArrayConverter(char[].class, caracterConverter);
                matrixConverter = new ArrayConverter(char[][].class, arrayConverter);
                matrixConverter.setDelimiter(element2DimDelimiter.toCharArray()[0]);
                matrixConverter.setAllowedChars((elementDelimiter + "-.").toCharArray());
                result = matrixConverter.convert(char[][].class, s);
            }

            // Reached for all eight primitive types and for an unmatched c; in the last case null
            // is returned.
            return result;

        } catch (ConversionException e) {
            // Only ConversionException is wrapped, and only its message is kept, not the original
            // exception. Other runtime exceptions reach the caller unchanged.
            throw new GaiaDataAccessException("Exception thrown when parsing multidemnsional array : " + e.getMessage());
        }

    }

    /**
     * Parses planes separated by element3DimDelimiter into a three-dimensional array of primitive
     * type c by stacking three converters: elements, rows and planes. It has the same eight type
     * branches, returns null for an unmatched c and has the same null and empty-delimiter failures
     * as parse2DimArray.
     */
    private static Object parse3DimArray(String s, Class<?> c, String elementDelimiter, String element2DimDelimiter,
            String element3DimDelimiter) throws GaiaDataAccessException {

        Object result = null;
        ArrayConverter matrixConverter = null;

        try {

            // Each branch builds its converter chain from the innermost level outward, because
            // every ArrayConverter needs its element converter when it is constructed.
            if (c.equals(short.class)) {

                ShortConverter intConverter = new ShortConverter();

                ArrayConverter arrayConverter1;
                // The innermost converter turns one row's text into short[] and splits it with
                // ArrayConverter's default comma delimiter.
                arrayConverter1 = new ArrayConverter(short[].class, intConverter);

                ArrayConverter arrayConverter2;
                // The middle converter turns one plane's text into short[][] by handing each row
                // token to arrayConverter1.
                arrayConverter2 = new ArrayConverter(short[][].class, arrayConverter1);
                // Rows within a plane are split on the first character of element2DimDelimiter.
                arrayConverter2.setDelimiter(element2DimDelimiter.toCharArray()[0]);
                // Keeps element delimiters, '-' and '.' inside row tokens so that each row reaches
                // arrayConverter1 whole.
                arrayConverter2.setAllowedChars((elementDelimiter + "-.").toCharArray());

                // The outer converter hands each plane token to arrayConverter2, giving three
                // levels of nesting in total.
                matrixConverter = new ArrayConverter(short[][][].class, arrayConverter2);
                // Planes are split on the first character of element3DimDelimiter.
                matrixConverter.setDelimiter(element3DimDelimiter.toCharArray()[0]);
                // The first characters of both inner delimiters must be token characters at this
                // level, so a plane such as "1,2#3,4" stays one token and is split again by
                // arrayConverter2.
                matrixConverter.setAllowedChars(new char[]{elementDelimiter.toCharArray()[0],
                        element2DimDelimiter.toCharArray()[0], '-', '.'});

                // For s "1,2#3,4@5,6#7,8" with ",", "#" and "@", the outer split gives "1,2#3,4"
                // and "5,6#7,8", each plane splits into two rows, and the result is short[][][]
                // {{{1,2},{3,4}},{{5,6},{7,8}}}.
                result = matrixConverter.convert(short[][][].class, s);

            } else if (c.equals(int.class)) {

                IntegerConverter intConverter = new IntegerConverter();

                ArrayConverter arrayConverter1;
                arrayConverter1 = new ArrayConverter(int[].class, intConverter);

                ArrayConverter arrayConverter2;
                arrayConverter2 = new ArrayConverter(int[][].class, arrayConverter1);
                arrayConverter2.setDelimiter(element2DimDelimiter.toCharArray()[0]);
                arrayConverter2.setAllowedChars((elementDelimiter + "-.").toCharArray());

                matrixConverter = new ArrayConverter(int[][][].class, arrayConverter2);
                matrixConverter.setDelimiter(element3DimDelimiter.toCharArray()[0]);
                matrixConverter.setAllowedChars(new char[]{elementDelimiter.toCharArray()[0],
                        element2DimDelimiter.toCharArray()[0], '-', '.'});

                result = matrixConverter.convert(int[][][].class, s);

            }

            else if (c.equals(double.class)) {

                DoubleConverter intConverter = new DoubleConverter();

                ArrayConverter arrayConverter1;
                arrayConverter1 = new ArrayConverter(double[].class, intConverter);

                ArrayConverter arrayConverter2;
                arrayConverter2 = new ArrayConverter(double[][].class, arrayConverter1);
                arrayConverter2.setDelimiter(element2DimDelimiter.toCharArray()[0]);
                arrayConverter2.setAllowedChars((elementDelimiter + "-.").toCharArray());

                matrixConverter = new ArrayConverter(double[][][].class, arrayConverter2);
                matrixConverter.setDelimiter(element3DimDelimiter.toCharArray()[0]);
                matrixConverter.setAllowedChars(new char[]{elementDelimiter.toCharArray()[0],
                        element2DimDelimiter.toCharArray()[0], '-', '.'});

                result = matrixConverter.convert(double[][][].class, s);

            } else if (c.equals(byte.class)) {

                ByteConverter intConverter = new ByteConverter();

                ArrayConverter arrayConverter1;
                arrayConverter1 = new ArrayConverter(byte[].class, intConverter);

                ArrayConverter arrayConverter2;
                arrayConverter2 = new ArrayConverter(byte[][].class, arrayConverter1);
                arrayConverter2.setDelimiter(element2DimDelimiter.toCharArray()[0]);
                arrayConverter2.setAllowedChars((elementDelimiter + "-.").toCharArray());

                matrixConverter = new ArrayConverter(byte[][][].class, arrayConverter2);
                matrixConverter.setDelimiter(element3DimDelimiter.toCharArray()[0]);
                matrixConverter.setAllowedChars(new char[]{elementDelimiter.toCharArray()[0],
                        element2DimDelimiter.toCharArray()[0], '-', '.'});

                result = matrixConverter.convert(byte[][][].class, s);

            }

            else if (c.equals(boolean.class)) {

                BooleanConverter intConverter = new BooleanConverter();

                ArrayConverter arrayConverter1;
                arrayConverter1 = new ArrayConverter(boolean[].class, intConverter);

                ArrayConverter arrayConverter2;
                arrayConverter2 = new ArrayConverter(boolean[][].class, arrayConverter1);
                arrayConverter2.setDelimiter(element2DimDelimiter.toCharArray()[0]);
                arrayConverter2.setAllowedChars((elementDelimiter + "-.").toCharArray());

                matrixConverter = new ArrayConverter(boolean[][][].class, arrayConverter2);
                matrixConverter.setDelimiter(element3DimDelimiter.toCharArray()[0]);
                matrixConverter.setAllowedChars(new char[]{elementDelimiter.toCharArray()[0],
                        element2DimDelimiter.toCharArray()[0], '-', '.'});

                result = matrixConverter.convert(boolean[][][].class, s);

            }

            else if (c.equals(long.class)) {

                LongConverter intConverter = new LongConverter();

                ArrayConverter arrayConverter1;
                arrayConverter1 = new ArrayConverter(long[].class, intConverter);

                ArrayConverter arrayConverter2;
                arrayConverter2 = new ArrayConverter(long[][].class, arrayConverter1);
                arrayConverter2.setDelimiter(element2DimDelimiter.toCharArray()[0]);
                arrayConverter2.setAllowedChars((elementDelimiter + "-.").toCharArray());

                matrixConverter = new ArrayConverter(long[][][].class, arrayConverter2);
                matrixConverter.setDelimiter(element3DimDelimiter.toCharArray()[0]);
                matrixConverter.setAllowedChars(new char[]{elementDelimiter.toCharArray()[0],
                        element2DimDelimiter.toCharArray()[0], '-', '.'});

                result = matrixConverter.convert(long[][][].class, s);

            }

            else if (c.equals(float.class)) {

                FloatConverter intConverter = new FloatConverter();

                ArrayConverter arrayConverter1;
                arrayConverter1 = new ArrayConverter(float[].class, intConverter);

                ArrayConverter arrayConverter2;
                arrayConverter2 = new ArrayConverter(float[][].class, arrayConverter1);
                arrayConverter2.setDelimiter(element2DimDelimiter.toCharArray()[0]);
                arrayConverter2.setAllowedChars((elementDelimiter + "-.").toCharArray());

                matrixConverter = new ArrayConverter(float[][][].class, arrayConverter2);
                matrixConverter.setDelimiter(element3DimDelimiter.toCharArray()[0]);
                matrixConverter.setAllowedChars(new char[]{elementDelimiter.toCharArray()[0],
                        element2DimDelimiter.toCharArray()[0], '-', '.'});

                result = matrixConverter.convert(float[][][].class, s);

            } else if (c.equals(char.class)) {

                CharacterConverter intConverter = new CharacterConverter();

                ArrayConverter arrayConverter1;
                arrayConverter1 = new ArrayConverter(char[].class, intConverter);

                ArrayConverter arrayConverter2;
                arrayConverter2 = new ArrayConverter(char[][].class, arrayConverter1);
                arrayConverter2.setDelimiter(element2DimDelimiter.toCharArray()[0]);
                arrayConverter2.setAllowedChars((elementDelimiter + "-.").toCharArray());

                matrixConverter = new ArrayConverter(char[][][].class, arrayConverter2);
                matrixConverter.setDelimiter(element3DimDelimiter.toCharArray()[0]);
                matrixConverter.setAllowedChars(new char[]{elementDelimiter.toCharArray()[0],
                        element2DimDelimiter.toCharArray()[0], '-', '.'});

                result = matrixConverter.convert(char[][][].class, s);

            }

            // Holds the three-dimensional array from whichever branch matched c, or null if none
            // did.
            return result;
        } catch (ConversionException e) {
            // Wraps the converter failure in the same checked exception and message text as the
            // two-dimensional parser, so callers of parseMultiDimArray handle one exception type
            // for both dimensions.
            throw new GaiaDataAccessException("Exception thrown when parsing multidemnsional array : " + e.getMessage());
        }

    }

}
