package org.briratec.policy;

/**
 * Helper for ProfilePriorityEntrySeq, an alias of an unbounded sequence of entries. On the wire it
 * is a ulong count followed by that many entries.
 */
public class ProfilePriorityEntrySeqHelper
{
    /**
     * Idempotent indicator whether this class is invoked within an BriraTec
     * environment. Initialized only once when this class is first loaded.
     */
    private static final boolean HAS_BRIRATEC;

    private static org.omg.CORBA.TypeCode _tc = null;

    static {
        boolean has_briratec = true;
        try {
            Class.forName("org.briratec.CORBA.Any", false, Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException e) {
            has_briratec = false;
        }
        HAS_BRIRATEC = has_briratec;
    }

    public static void insert(org.omg.CORBA.Any any, org.briratec.policy.ProfilePriorityEntry[] s)
    {
        // The holder keeps the caller's array reference. Later changes to the array are seen
        // through the Any.
        any.insert_Streamable(new org.briratec.policy.ProfilePriorityEntrySeqHolder(s));
    }

    public static org.briratec.policy.ProfilePriorityEntry[] extract(org.omg.CORBA.Any any)
    {
        if (!any.type().equal(type())) {
            throw new org.omg.CORBA.MARSHAL();
        }

        // HAS_BRIRATEC short-circuits the instanceof, so this works when BriraTec's Any class is
        // absent.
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
                if (streamable instanceof org.briratec.policy.ProfilePriorityEntrySeqHolder) {
                    return ((org.briratec.policy.ProfilePriorityEntrySeqHolder)
                           streamable).value;
                }
            } catch (org.omg.CORBA.BAD_INV_ORDER e) {
            }
            //
            // Perform the full unmarshalling operation.
            //
            org.briratec.policy.ProfilePriorityEntrySeqHolder holder =
                new org.briratec.policy.ProfilePriorityEntrySeqHolder(read(any.create_input_stream()));
            //
            // Cache the resulting Streamable object inside the Any instance
            // so that future extract() operations will succeed immediately.
            //
            any.insert_Streamable(holder);
            return holder.value;
        } else {
            // Without BriraTec's Any, each call unmarshals the whole sequence again.
            return read(any.create_input_stream());
        }
    }

    public static org.omg.CORBA.TypeCode type()
    {
        // Unlike the struct helpers, this build runs without a lock and without a recursion guard.
        if (_tc == null) {
            org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
            // A bound of 0 marks the sequence as unbounded. Building it also builds the entry type
            // code.
            _tc = orb.create_alias_tc(id(), "ProfilePriorityEntrySeq", orb.create_sequence_tc(0,org.briratec.policy.ProfilePriorityEntryHelper.type()));
        }
        return _tc;
    }

    private static final String _id = "IDL:briratec.org/policy/ProfilePriorityEntrySeq:1.0";

    public static String id()
    {
        return _id;
    }

    public static org.briratec.policy.ProfilePriorityEntry[] read(org.omg.CORBA.portable.InputStream in)
    {
        org.briratec.policy.ProfilePriorityEntry[] s;
        // The count sizes the array before any element is read. A count of 0 yields an empty
        // array.
        s = new org.briratec.policy.ProfilePriorityEntry[in.read_ulong()];
        for (int i = 0; i < s.length; i++) {
            s[i] = org.briratec.policy.ProfilePriorityEntryHelper.read(in);
        }
        return s;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, org.briratec.policy.ProfilePriorityEntry[] s)
    {
        // s and every element must be non-null. The count is written first, so three entries give
        // 3 followed by three tag and priority pairs.
        out.write_ulong(s.length);
        for (int i = 0; i < s.length; i++) {
            org.briratec.policy.ProfilePriorityEntryHelper.write(out, s[i]);
        }
    }
}
