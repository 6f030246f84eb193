/*
 * Wraps a ProfilePriorityEntry array as a Streamable, handing marshalling and the type code to
 * ProfilePriorityEntrySeqHelper, which writes the element count followed by each entry in order.
 */
package org.briratec.policy;

public final class ProfilePriorityEntrySeqHolder implements org.omg.CORBA.portable.Streamable
{
    public ProfilePriorityEntry[] value;

    public ProfilePriorityEntrySeqHolder()
    {
    }

    public ProfilePriorityEntrySeqHolder(final ProfilePriorityEntry[] value)
    {
        this.value = value;
    }

    public void _read(final org.omg.CORBA.portable.InputStream in)
    {
        value = ProfilePriorityEntrySeqHelper.read(in);
    }

    public void _write(final org.omg.CORBA.portable.OutputStream out)
    {
        // A null value fails here, because the helper reads the array's length before writing
        // anything.
        ProfilePriorityEntrySeqHelper.write(out,value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return ProfilePriorityEntrySeqHelper.type();
    }
}
