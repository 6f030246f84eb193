package org.omg.CORBA;

import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * The ContainedSeq Helper.
 */
public class ContainedSeqHelper
{
    /**
     * Indicates if the BriraTec Any implementation is available.
     */
    private static final boolean HAS_BRIRATEC;

    /*
     * Check if the BriraTec Any implementation is available.
     */
    static
    {
        // Decided once at class load, using the context class loader (the bootstrap loader on a
        // thread without one). If BriraTec is not visible to that loader, the portable read path is
        // always used.
        boolean present = false;
        try
        {
            Class.forName("org.briratec.CORBA.Any", false, Thread.currentThread().getContextClassLoader());
            present = true;
        }
        catch (ClassNotFoundException ex)
        {
        }
        HAS_BRIRATEC = present;
    }

    /**
     * The ContainedSeq type code.
     */
    private static TypeCode _tc = null;

    /**
     * The ContainedSeq RepositoryId.
     */
    private static final String _id = "IDL:omg.org/CORBA/ContainedSeq:1.0";

    /**
     * Inserts the array of Contained objects into the Any.
     *
     * @param any The Any instance to use.
     * @param value The array of Contained objects to insert.
     */
    public static void insert(org.omg.CORBA.Any any, Contained[] value)
    {
        any.insert_Streamable(new ContainedSeqHolder(value));
    }

    /**
     * Extracts an array of Contained objects from the Any.
     *
     * @param any The Any instance to use.
     * @return Contained[] The array of Contained objects.
     */
    public static Contained[] extract(org.omg.CORBA.Any any)
    {
        // The Any must carry exactly the ContainedSeq alias type; any other type code is rejected
        // as a marshalling error.
        if (!any.type().equal(type()))
        {
            throw new MARSHAL();
        }

        if (HAS_BRIRATEC && any instanceof org.briratec.CORBA.Any)
        {
            org.briratec.CORBA.Any a = (org.briratec.CORBA.Any)any;
            try 
            {
                // An BriraTec Any may already hold the holder, which avoids unmarshalling again.
                // BAD_INV_ORDER only means it holds no streamable.
                Streamable stmObj = a.extract_Streamable();
                if (stmObj instanceof ContainedSeqHolder) 
                {
                    return ((ContainedSeqHolder)stmObj).value;
                }
            } 
            catch (BAD_INV_ORDER ex) 
            {
                // Ignore exception
            }

            // The decoded holder is stored back in the Any, so later extracts take the fast path.
            ContainedSeqHolder holder = new ContainedSeqHolder(read(any.create_input_stream()));
            any.insert_Streamable(holder);
            return holder.value;
        }
        else
        {
            return read(any.create_input_stream());
        }
    }

    /**
     * Returns the ContainedSeq TypeCode.
     *
     * @return TypeCode The ContainedSeq TypeCode.
     */
    public static TypeCode type()
    {
        // Lazily created without synchronization. Concurrent first calls may each build a
        // TypeCode; since the results are equal, this does no harm.
        if (_tc == null)
        {
            ORB _orb = ORB.init();

        //create the member TypeCode
            TypeCode _lmemberTypeCode0 = ContainedHelper.type();

            // A bound of 0 makes the sequence unbounded.
            _tc = _orb.create_alias_tc(
                id(),
                "ContainedSeq",
                 _orb.create_sequence_tc(0, _lmemberTypeCode0));
        }

        return _tc;
    }

    /**
     * Returns the ContainedSeq RepositoryId.
     *
     * @return String The ContainedSeq RepositoryId.
     */
    public static String id()
    {
        return _id;
    }

    /**
     * Reads an array of Contained objects from the InputStream.
     *
     * @param istream The ORB InputStream from which the data should
     *                be read.
     * @return Contained[] The array of Contained objects.
     */
    public static Contained[] read(InputStream istream)
    {
        Contained value[];
        int _o0 = istream.read_ulong();

        // read_ulong returns an int, so a count above 2^31-1 shows up as negative and is rejected
        // here. For example, 0xFFFFFFFF reads as -1.
        if (_o0 < 0)
        {
            throw new MARSHAL();
        }

        // The list grows as elements are read instead of being presized from the count. A huge
        // claimed count therefore fails on stream underflow before it can exhaust memory.
        List elements = new ArrayList();

        for(int i0 = 0;i0 < _o0; i0++)
        {
            elements.add(org.omg.CORBA.ContainedHelper.read(istream));
        }

        value = (Contained[])elements.toArray(new Contained[elements.size()]);

        return value;
    }

    /**
     * Writes an array of Contained objects into the OutputStream.
     *
     * @param ostream The ORB OutputStream into which the data should
     *                be written.
     * @param value The array of Contained objects.
     */
    public static void write(OutputStream ostream, Contained[] value)
    {
        // The length is written first as the sequence count. A null array throws
        // NullPointerException here.
        ostream.write_ulong(value.length);

        for(int i0 = 0;i0 < value.length; i0++)
        {
            org.omg.CORBA.ContainedHelper.write(ostream, value[i0]);
        }
    }
}
