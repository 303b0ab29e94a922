/*
 * Pairs a referenced class name with one of four cardinality constants; attribute nodes create it
 * for relationship mappings, and the model reads it to choose link labels.
 */
package oracle.eclipse.tools.orm.ui.diagram.model.jpaentities;

/**
 * Class to hold the relationship between two entities
 */
public class JpaEntityReference
{
    /**
     * Distinct powers of two, although the shown code only ever compares them for equality.
     */
    public static final byte ONE_TO_ONE = 1;
    public static final byte ONE_TO_MANY = 2;
    public static final byte MANY_TO_ONE = 4;
    public static final byte MANY_TO_MANY = 8;

    private String _referencedClassName;
    private byte _cardinality;

    public JpaEntityReference(String className, byte cardinality)
    {
        _referencedClassName = className;
        _cardinality = cardinality;
    }

    public String getReferencedClassName()
    {
        return _referencedClassName;
    }

    public byte getCardinality()
    {
        return _cardinality;
    }
}
