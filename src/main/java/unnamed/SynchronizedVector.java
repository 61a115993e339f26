/*
 * A Vector whose add, insert, read and remove methods are overridden as final synchronized calls
 * to the superclass, so they lock on the vector itself and cannot be overridden again;
 * GameUtil.split uses it as a growable buffer.
 */
package unnamed;

import java.util.Vector;

public final class SynchronizedVector extends Vector
{
    @Override
    public final synchronized void addElement(Object obj)
    {
        super.addElement(obj);
    }

    @Override
    public final synchronized void insertElementAt(Object obj, int i)
    {
        super.insertElementAt(obj, i);
    }

    @Override
    public final synchronized Object elementAt(int i)
    {
        return super.elementAt(i);
    }

    @Override
    public final synchronized void removeElementAt(int i)
    {
        super.removeElementAt(i);
    }

    @Override
    public final synchronized void removeAllElements()
    {
        super.removeAllElements();
    }

    @Override
    public final synchronized boolean removeElement(Object obj)
    {
        return super.removeElement(obj);
    }
}
