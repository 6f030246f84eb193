/*
 * Holds a ProfilePriorityPolicy reference in value; all three Streamable methods throw
 * NO_IMPLEMENT, so the holder can carry the reference but cannot marshal it or report a type code.
 */
package org.briratec.policy;

public final class ProfilePriorityPolicyHolder implements org.omg.CORBA.portable.Streamable
{
    public ProfilePriorityPolicy value;

    public ProfilePriorityPolicyHolder()
    {
    }

    public ProfilePriorityPolicyHolder(final ProfilePriorityPolicy value)
    {
        this.value = value;
    }

    public void _read(final org.omg.CORBA.portable.InputStream in)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public void _write(final org.omg.CORBA.portable.OutputStream out)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public org.omg.CORBA.TypeCode _type()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }
}
