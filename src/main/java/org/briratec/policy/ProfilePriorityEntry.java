package org.briratec.policy;

/**
 * One entry of a ProfilePriorityValue: the priority of one IOP profile tag.
 */
public final class ProfilePriorityEntry implements org.omg.CORBA.portable.IDLEntity
{
    public int tag;
    /**
     * Java byte is signed, so a priority above 127 is held as a negative value.
     */
    public byte priority;

    public ProfilePriorityEntry()
    {
    }

    public ProfilePriorityEntry(int tag, byte priority)
    {
        this.tag = tag;
        this.priority = priority;
    }
}
