package oracle.eclipse.tools.orm.internal.util;

/**
 * Naming rules from SQL to Java.
 */
public class SQLToJava
{
    /**
     * The Java variable name for a column: the words between underscores, spaces and other
     * non-identifier characters, camel-cased, e.g. "CUST_ID" gives "custId" and "ID" gives "id".
     */
    public static String columnNameToVarName(String columnName)
    {
        StringBuilder name = new StringBuilder();
        boolean wordStart = false;
        // Any character that is not a letter or digit ends a word and is dropped. Letters inside a
        // word are lowercased, so "CustId" gives "custid". A leading separator does not capitalise
        // the first letter: "_A_B" gives "aB". A null name throws.
        for (char c : columnName.toCharArray())
        {
            if (!Character.isLetterOrDigit(c))
            {
                wordStart = true;
            }
            else
            {
                name.append(wordStart && name.length() > 0 ? Character.toUpperCase(c) : Character.toLowerCase(c));
                wordStart = false;
            }
        }
        return name.toString();
    }
}
