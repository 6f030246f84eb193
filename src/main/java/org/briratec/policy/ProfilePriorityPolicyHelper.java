/*
 * Gives Any, stream and narrowing support for ProfilePriorityPolicy objects. Only objects that
 * already implement the interface are accepted: both narrow methods simply cast them, and stream
 * read and write always throw MARSHAL, so the policy is never marshalled through a stream here.
 */
package org.briratec.policy;

public class ProfilePriorityPolicyHelper
{
    private static org.omg.CORBA.TypeCode _tc = null;

    public static void insert(org.omg.CORBA.Any any, org.briratec.policy.ProfilePriorityPolicy s)
    {
        any.insert_Object(s, type());
    }

    public static org.briratec.policy.ProfilePriorityPolicy extract(org.omg.CORBA.Any any)
    {
        if (!any.type().equal(type())) {
            throw new org.omg.CORBA.MARSHAL();
        }
        try {
            // narrow throws BAD_PARAM for an object that is not a ProfilePriorityPolicy; it is
            // rethrown as MARSHAL with the same message, so extract reports that case the same way
            // as the type check above.
            return org.briratec.policy.ProfilePriorityPolicyHelper.narrow(any.extract_Object());
        } catch (org.omg.CORBA.BAD_PARAM e) {
            throw new org.omg.CORBA.MARSHAL(e.getMessage());
        }
    }

    public static org.omg.CORBA.TypeCode type()
    {
        if (_tc == null) {
            _tc = org.omg.CORBA.ORB.init().create_interface_tc(org.briratec.policy.ProfilePriorityPolicyHelper.id(), "ProfilePriorityPolicy");
        }
        return _tc;
    }

    private static final String _id = "IDL:briratec.org/policy/ProfilePriorityPolicy:1.0";

    public static String id()
    {
        return _id;
    }

    public static org.briratec.policy.ProfilePriorityPolicy read(org.omg.CORBA.portable.InputStream in)
    {
        throw(new org.omg.CORBA.MARSHAL());
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, org.briratec.policy.ProfilePriorityPolicy s)
    {
        throw(new org.omg.CORBA.MARSHAL());
    }

    public static org.briratec.policy.ProfilePriorityPolicy narrow(org.omg.CORBA.Object s)
    {
        // A null reference comes back as null rather than raising BAD_PARAM.
        if (s == null) {
            return null;
        }
        if (s instanceof org.briratec.policy.ProfilePriorityPolicy) {
            return (org.briratec.policy.ProfilePriorityPolicy)s;
        }
        throw new org.omg.CORBA.BAD_PARAM();
    }

    /**
     * Works exactly like narrow: no stub is created, and an object that does not match raises
     * BAD_PARAM.
     */
    public static org.briratec.policy.ProfilePriorityPolicy unchecked_narrow(org.omg.CORBA.Object s)
    {
        if (s == null) {
            return null;
        }
        if (s instanceof org.briratec.policy.ProfilePriorityPolicy) {
            return (org.briratec.policy.ProfilePriorityPolicy)s;
        }
        throw new org.omg.CORBA.BAD_PARAM();
    }
}
