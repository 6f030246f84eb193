/*
 * Marshals ProfilePriority, an alias of the IDL octet carried as a Java byte; insert and extract
 * move it through an Any's streams, and type() builds the alias type code on first use and reuses
 * it afterwards.
 */
package org.briratec.policy;

public class ProfilePriorityHelper
{
    private static org.omg.CORBA.TypeCode _tc = null;

    public static void insert(org.omg.CORBA.Any any, byte s)
    {
        // The type is set before the byte is written, so the Any is labelled with this alias,
        // which extract later compares against.
        any.type(type());
        write(any.create_output_stream(),s);
    }

    public static byte extract(org.omg.CORBA.Any any)
    {
        if (!any.type().equal(type())) {
            throw new org.omg.CORBA.MARSHAL();
        }
        return read(any.create_input_stream());
    }

    public static org.omg.CORBA.TypeCode type()
    {
        if (_tc == null) {
            org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
            _tc = orb.create_alias_tc(id(), "ProfilePriority", orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_octet));
        }
        return _tc;
    }

    private static final String _id = "IDL:briratec.org/policy/ProfilePriority:1.0";

    public static String id()
    {
        return _id;
    }

    public static byte read(org.omg.CORBA.portable.InputStream in)
    {
        byte s;
        s = in.read_octet();
        return s;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, byte s)
    {
        out.write_octet(s);
    }
}
