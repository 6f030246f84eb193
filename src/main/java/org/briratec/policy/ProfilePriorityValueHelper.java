package org.briratec.policy;

/**
 * Helper for the ProfilePriorityValue struct. The wire order is the entry sequence, then the
 * default octet.
 */
public class ProfilePriorityValueHelper
{
    /**
     * Idempotent indicator whether this class is invoked within an BriraTec
     * environment. Initialized only once when this class is first loaded.
     */
    private static final boolean HAS_BRIRATEC;

    private static org.omg.CORBA.TypeCode _tc = null;
    /**
     * Set only during the struct type code build. Nested calls get a recursive type code by id
     * rather than recursing.
     */
    private static boolean _working = false;

    static {
        boolean has_briratec = true;
        try {
            // The probe depends on the context class loader of the thread that first loads this
            // class.
            Class.forName("org.briratec.CORBA.Any", false, Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException e) {
            has_briratec = false;
        }
        HAS_BRIRATEC = has_briratec;
    }

    public static void insert(org.omg.CORBA.Any any, org.briratec.policy.ProfilePriorityValue s)
    {
        any.insert_Streamable(new org.briratec.policy.ProfilePriorityValueHolder(s));
    }

    public static org.briratec.policy.ProfilePriorityValue extract(org.omg.CORBA.Any any)
    {
        // Any of any other type code is rejected before reading.
        if (!any.type().equal(type())) {
            throw new org.omg.CORBA.MARSHAL();
        }

        // Checking HAS_BRIRATEC first keeps the instanceof from touching an absent BriraTec class.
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
                if (streamable instanceof org.briratec.policy.ProfilePriorityValueHolder) {
                    return ((org.briratec.policy.ProfilePriorityValueHolder)
                           streamable).value;
                }
            } catch (org.omg.CORBA.BAD_INV_ORDER e) {
            }
            //
            // Perform the full unmarshalling operation.
            //
            org.briratec.policy.ProfilePriorityValueHolder holder =
                new org.briratec.policy.ProfilePriorityValueHolder(read(any.create_input_stream()));
            //
            // Cache the resulting Streamable object inside the Any instance
            // so that future extract() operations will succeed immediately.
            //
            any.insert_Streamable(holder);
            return holder.value;
        } else {
            // Without BriraTec's Any, nothing is cached and each call unmarshals again.
            return read(any.create_input_stream());
        }
    }

    static Class typeCodeClass;
    public static org.omg.CORBA.TypeCode type()
    {
        if (_tc == null) {
            // Locks the same TypeCode Class object as ProfilePriorityEntryHelper. Building the
            // sequence member builds the entry type code under the same monitor; Java locks are
            // reentrant, so there is no self-deadlock.
            synchronized (typeCodeClass == null ? typeCodeClass = classForName("org.omg.CORBA.TypeCode") : typeCodeClass) {
                // Another thread may have completed the build while this one waited.
                if (_tc != null) {
                    return _tc;
                }
                if (_working) {
                    // Not cached. _tc stays null until the outer build completes.
                    return org.omg.CORBA.ORB.init().create_recursive_tc(id());
                } else {
                    _working = true;
                }
                org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
                org.omg.CORBA.StructMember[] members =
                    new org.omg.CORBA.StructMember[2];
                members[0] = new org.omg.CORBA.StructMember();
                members[0].name = "profile_priorities";
                members[0].type = org.briratec.policy.ProfilePriorityEntrySeqHelper.type();
                members[1] = new org.omg.CORBA.StructMember();
                members[1].name = "default_priority";
                members[1].type = org.briratec.policy.ProfilePriorityHelper.type();
                // Assigned before _working is cleared, so no later call sees a recursive
                // placeholder.
                _tc = orb.create_struct_tc(id(), "ProfilePriorityValue", members);
                _working = false;
            }
        }
        return _tc;
    }

    private static final String _id = "IDL:briratec.org/policy/ProfilePriorityValue:1.0";

    public static String id()
    {
        return _id;
    }

    public static org.briratec.policy.ProfilePriorityValue read(org.omg.CORBA.portable.InputStream in)
    {
        org.briratec.policy.ProfilePriorityValue s = new org.briratec.policy.ProfilePriorityValue();
        // Fields are read in the order write() emits them. Two entries, for example, give count 2,
        // two tag and priority pairs, then one default octet.
        s.profile_priorities = org.briratec.policy.ProfilePriorityEntrySeqHelper.read(in);
        s.default_priority = org.briratec.policy.ProfilePriorityHelper.read(in);
        return s;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, org.briratec.policy.ProfilePriorityValue s)
    {
        // profile_priorities must be non-null, since the sequence write reads its length.
        org.briratec.policy.ProfilePriorityEntrySeqHelper.write(out, s.profile_priorities);
        org.briratec.policy.ProfilePriorityHelper.write(out, s.default_priority);
    }

    /**
     * Facilitate a retro-compatible Class lookup mechanism.
     */
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            // Rethrown as an Error, so type() declares no checked exception.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}
