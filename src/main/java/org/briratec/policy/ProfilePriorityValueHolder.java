/*
 * Wraps a ProfilePriorityValue as a Streamable for an Any; the helper stores it on insert and may
 * hand it back directly on extract, while marshalling and the type code go through
 * ProfilePriorityValueHelper.
 */
package org.briratec.policy;

public final class ProfilePriorityValueHolder implements org.omg.CORBA.portable.Streamable
{
    public ProfilePriorityValue value;

    public ProfilePriorityValueHolder()
    {
    }

    public ProfilePriorityValueHolder(final ProfilePriorityValue value)
    {
        this.value = value;
    }

    public void _read(final org.omg.CORBA.portable.InputStream in)
    {
        value = ProfilePriorityValueHelper.read(in);
    }

    public void _write(final org.omg.CORBA.portable.OutputStream out)
    {
        ProfilePriorityValueHelper.write(out,value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return ProfilePriorityValueHelper.type();
    }
}
