/*
 * Wraps one ProfilePriorityEntry as a Streamable so an Any can carry it; reading, writing and the
 * type code all go through ProfilePriorityEntryHelper, which marshals the tag and then the
 * priority.
 */
package org.briratec.policy;

public final class ProfilePriorityEntryHolder implements org.omg.CORBA.portable.Streamable
{
    /**
     * Stays null after the no-argument constructor until _read fills it or a caller assigns it.
     */
    public ProfilePriorityEntry value;

    public ProfilePriorityEntryHolder()
    {
    }

    public ProfilePriorityEntryHolder(final ProfilePriorityEntry value)
    {
        this.value = value;
    }

    public void _read(final org.omg.CORBA.portable.InputStream in)
    {
        value = ProfilePriorityEntryHelper.read(in);
    }

    public void _write(final org.omg.CORBA.portable.OutputStream out)
    {
        ProfilePriorityEntryHelper.write(out,value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return ProfilePriorityEntryHelper.type();
    }
}
