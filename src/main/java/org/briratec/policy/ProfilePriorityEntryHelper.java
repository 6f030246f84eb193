package org.briratec.policy;

/**
 * Helper for the ProfilePriorityEntry struct. The wire order is tag, then priority, and read and
 * write must keep that order.
 */
public class ProfilePriorityEntryHelper
{
    /**
     * Idempotent indicator whether this class is invoked within an BriraTec
     * environment. Initialized only once when this class is first loaded.
     */
    private static final boolean HAS_BRIRATEC;

    private static org.omg.CORBA.TypeCode _tc = null;
    /**
     * Set only while type() builds the struct type code. A nested call during that build gets a
     * recursive type code by id instead of starting the build again.
     */
    private static boolean _working = false;

    static {
        boolean has_briratec = true;
        try {
            // Uses the context class loader of whichever thread first loads this class. If the
            // probe fails, extract() never tries the cached path.
            Class.forName("org.briratec.CORBA.Any", false, Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException e) {
            has_briratec = false;
        }
        HAS_BRIRATEC = has_briratec;
    }

    public static void insert(org.omg.CORBA.Any any, org.briratec.policy.ProfilePriorityEntry s)
    {
        any.insert_Streamable(new org.briratec.policy.ProfilePriorityEntryHolder(s));
    }

    public static org.briratec.policy.ProfilePriorityEntry extract(org.omg.CORBA.Any any)
    {
        // Any whose type code differs from this struct's, including the recursive placeholder, is
        // rejected before any bytes are read.
        if (!any.type().equal(type())) {
            throw new org.omg.CORBA.MARSHAL();
        }

        // HAS_BRIRATEC is tested first, so the instanceof check on BriraTec's Any runs only when
        // that class was found.
        if (HAS_BRIRATEC && any instanceof org.briratec.CORBA.Any) {
            //
            // The Any is an instance of BriraTec's Any. The extract_Streamable()
            // method is supposed to throw a org.omg.CORBA.BAD_INV_ORDER
            // exception if the underlying Streamable is null. In such cases,
            // the full unmarshalling operation below should be executed.
            //
            org.briratec.CORBA.Any briratec_any =
                                  (org.briratec.CORBA.Any) any;
            try {
                org.omg.CORBA.portable.Streamable streamable =
                                             briratec_any.extract_Streamable();
                // A cached streamable of another holder type is ignored, and the value is
                // unmarshalled from the stream.
                if (streamable instanceof org.briratec.policy.ProfilePriorityEntryHolder) {
                    return ((org.briratec.policy.ProfilePriorityEntryHolder)
                           streamable).value;
                }
            } catch (org.omg.CORBA.BAD_INV_ORDER e) {
            }
            //
            // Perform the full unmarshalling operation.
            //
            org.briratec.policy.ProfilePriorityEntryHolder holder =
                new org.briratec.policy.ProfilePriorityEntryHolder(read(any.create_input_stream()));
            //
            // Cache the resulting Streamable object inside the Any instance
            // so that future extract() operations will succeed immediately.
            //
            any.insert_Streamable(holder);
            return holder.value;
        } else {
            // Without BriraTec's Any, nothing is cached, so every call unmarshals again.
            return read(any.create_input_stream());
        }
    }

    static Class typeCodeClass;
    public static org.omg.CORBA.TypeCode type()
    {
        if (_tc == null) {
            // Locks the TypeCode Class object, the same monitor ProfilePriorityValueHelper uses.
            // Nested builds stay on one reentrant lock.
            synchronized (typeCodeClass == null ? typeCodeClass = classForName("org.omg.CORBA.TypeCode") : typeCodeClass) {
                // Another thread may have finished the build while this one waited.
                if (_tc != null) {
                    return _tc;
                }
                if (_working) {
                    // The recursive type code is returned but not cached, so _tc stays null until
                    // the outer build finishes.
                    return org.omg.CORBA.ORB.init().create_recursive_tc(id());
                } else {
                    _working = true;
                }
                org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
                org.omg.CORBA.StructMember[] members =
                    new org.omg.CORBA.StructMember[2];
                members[0] = new org.omg.CORBA.StructMember();
                members[0].name = "tag";
                members[0].type = org.omg.IOP.ProfileIdHelper.type();
                members[1] = new org.omg.CORBA.StructMember();
                members[1].name = "priority";
                members[1].type = org.briratec.policy.ProfilePriorityHelper.type();
                // _tc is assigned before _working is cleared, so later callers see the finished
                // code.
                _tc = orb.create_struct_tc(id(), "ProfilePriorityEntry", members);
                _working = false;
            }
        }
        return _tc;
    }

    private static final String _id = "IDL:briratec.org/policy/ProfilePriorityEntry:1.0";

    public static String id()
    {
        return _id;
    }

    public static org.briratec.policy.ProfilePriorityEntry read(org.omg.CORBA.portable.InputStream in)
    {
        org.briratec.policy.ProfilePriorityEntry s = new org.briratec.policy.ProfilePriorityEntry();
        s.tag = org.omg.IOP.ProfileIdHelper.read(in);
        s.priority = org.briratec.policy.ProfilePriorityHelper.read(in);
        return s;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, org.briratec.policy.ProfilePriorityEntry s)
    {
        org.omg.IOP.ProfileIdHelper.write(out, s.tag);
        org.briratec.policy.ProfilePriorityHelper.write(out, s.priority);
    }

    /**
     * Facilitate a retro-compatible Class lookup mechanism.
     */
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            // Turns the checked exception into an Error, so callers need no throws clause.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}
