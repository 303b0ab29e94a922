/*
 * Stand-in for the JPA tools' Persistence: the <persistence> root of persistence.xml.
 */
package org.eclipse.jpt.core.context.persistence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;

public class Persistence
{
    private final PersistenceXml persistenceXml;

    Persistence(PersistenceXml persistenceXml)
    {
        this.persistenceXml = persistenceXml;
    }

    /**
     * The <persistence-unit> entries as the file holds them now; none when it does not parse.
     */
    public Iterator<PersistenceUnit> persistenceUnits()
    {
        List<PersistenceUnit> units = new ArrayList<PersistenceUnit>();
        try
        {
            int count = PersistenceXml.children(persistenceXml.read().getDocumentElement(), "persistence-unit").size();
            for (int i = 0; i < count; i++)
            {
                units.add(new PersistenceUnit(persistenceXml, i));
            }
        }
        catch (CoreException e)
        {
            // unreadable file: no units
        }
        return units.iterator();
    }
}
