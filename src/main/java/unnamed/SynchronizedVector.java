package unnamed;

import java.util.Vector;

public final class SynchronizedVector extends Vector
{
    // Only read by never-true self-comparisons
    private static int opFlag;

    @Override
    public final synchronized void addElement(Object obj)
    {
        if (opFlag != opFlag)
        {
            int flag = opFlag;
        }
        super.addElement(obj);
    }

    @Override
    public final synchronized void insertElementAt(Object obj, int i)
    {
        if (opFlag != opFlag)
        {
            int flag = opFlag;
        }
        super.insertElementAt(obj, i);
    }

    @Override
    public final synchronized Object elementAt(int i)
    {
        if (opFlag != opFlag)
        {
            int flag = opFlag;
        }
        return super.elementAt(i);
    }

    @Override
    public final synchronized void removeElementAt(int i)
    {
        if (opFlag != opFlag)
        {
            int flag = opFlag;
        }
        super.removeElementAt(i);
    }

    @Override
    public final synchronized void removeAllElements()
    {
        if (opFlag != opFlag)
        {
            int flag = opFlag;
        }
        super.removeAllElements();
    }

    @Override
    public final synchronized boolean removeElement(Object obj)
    {
        if (opFlag != opFlag)
        {
            int flag = opFlag;
        }
        return super.removeElement(obj);
    }
}
