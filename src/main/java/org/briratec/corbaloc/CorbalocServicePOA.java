/*
 * Server-side skeleton that takes a request by operation name, unmarshals its arguments, calls the
 * matching abstract operation that a subclass implements, and writes the result into a reply
 * created by the ResponseHandler. The single repository id it reports is the same id the helper
 * and stub use, which lets _this narrow the servant's own reference.
 */
package org.briratec.corbaloc;

import org.omg.CORBA.BAD_OPERATION;

/**
 * CorbalocService Skeleton class.
 *
 */

public abstract class CorbalocServicePOA
	extends org.omg.PortableServer.Servant
	implements CorbalocServiceOperations,org.omg.CORBA.portable.InvokeHandler
{
	public CorbalocService _this()
	{
		return CorbalocServiceHelper.narrow(_this_object());
	} // _this()

	public CorbalocService _this(org.omg.CORBA.ORB orb)
	{
		return CorbalocServiceHelper.narrow(_this_object(orb));
	} // _this()

	public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId)
	{
		// The same single id is returned whatever POA and object id are passed in.
		return _ids_list;
	} // _all_interfaces()

	/**
	 * Names are matched exactly; any other name raises BAD_OPERATION carrying that name.
	 */
	public final org.omg.CORBA.portable.OutputStream _invoke(String opName, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler handler)
	{
		if (opName.equals("get"))
			return _invoke_get(in, handler);
		else if (opName.equals("put"))
			return _invoke_put(in, handler);
		else if (opName.equals("put_object"))
			return _invoke_put_object(in, handler);
		else if (opName.equals("register"))
			return _invoke_register(in, handler);
		else if (opName.equals("resolve"))
			return _invoke_resolve(in, handler);
		else throw new BAD_OPERATION(opName);
	} // _invoke()

	private org.omg.CORBA.portable.OutputStream _invoke_get(org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler handler)
	{
		String key = in.read_string();
		org.omg.CORBA.Object _result = this.get(key);
		org.omg.CORBA.portable.OutputStream out = handler.createReply();
		out.write_Object(_result);
		return out;
	} // _invoke_get()

	private org.omg.CORBA.portable.OutputStream _invoke_put(org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler handler)
	{
		String key = in.read_string();
		org.omg.CORBA.Object value = in.read_Object();
		this.put(key, value);
		org.omg.CORBA.portable.OutputStream out = handler.createReply();
		// put returns nothing, so an empty reply is created; creating it is still what tells the
		// client the call completed.
		return out;
	} // _invoke_put()

	private org.omg.CORBA.portable.OutputStream _invoke_put_object(org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler handler)
	{
		// Arguments are read in the order the stub writes them, object then lifespan; swapping
		// either side misaligns the stream.
		org.omg.CORBA.Object value = in.read_Object();
		String lifespan = in.read_string();
		String _result = this.put_object(value, lifespan);
		org.omg.CORBA.portable.OutputStream out = handler.createReply();
		out.write_string(_result);
		return out;
	} // _invoke_put_object()

	private org.omg.CORBA.portable.OutputStream _invoke_resolve(org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler handler)
	{
		// The key arrives as an octet sequence, a length followed by raw bytes, and is read with
		// OctetSeqHelper to match the stub's write.
		byte[] key = org.omg.CORBA.OctetSeqHelper.read(in);
		org.omg.CORBA.Object _result = this.resolve(key);
		org.omg.CORBA.portable.OutputStream out = handler.createReply();
		out.write_Object(_result);
		return out;
	} // _invoke_resolve()

	private org.omg.CORBA.portable.OutputStream _invoke_register(org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler handler)
	{
		byte[] key = org.omg.CORBA.OctetSeqHelper.read(in);
		org.omg.CORBA.Object obj = in.read_Object();
		this.register(key, obj);
		org.omg.CORBA.portable.OutputStream out = handler.createReply();
		return out;
	} // _invoke_register()

	private static String[] _ids_list =
	{
		"IDL:briratec.org/corbaloc/CorbalocService:1.1"
	};

} // CorbalocServicePOA
