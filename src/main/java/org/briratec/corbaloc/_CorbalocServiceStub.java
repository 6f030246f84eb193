/*
 * Client-side proxy that turns each operation call into either a remote request or a direct call
 * on a servant in the same ORB. Each method loops. When the object is remote, it marshals the
 * arguments in the skeleton's order, invokes, and reads the result. When it is local, it obtains
 * the servant through _servant_preinvoke and calls it without marshalling. The loop repeats after
 * a RemarshalException or when the local servant is unavailable, rechecking _is_local each time.
 */
package org.briratec.corbaloc;

/**
 * _CorbalocServiceStub Stub class.
 *
 */

public class _CorbalocServiceStub
	extends org.omg.CORBA.portable.ObjectImpl
	implements CorbalocService
{
	public String[] _ids()
	{
		return _ids_list;
	} // _ids()

	public org.omg.CORBA.Object get(String key)
	{
		while (true)
		{
			// _is_local is rechecked on every pass, so a retry can switch between the remote and
			// local paths.
			if (!_is_local())
			{
				org.omg.CORBA.portable.InputStream _input = null;
				try
				{
					// The second argument true marks the request as expecting a reply.
					org.omg.CORBA.portable.OutputStream _output = _request("get", true);
					_output.write_string(key);
					_input = _invoke(_output);
					org.omg.CORBA.Object _result = _input.read_Object();
					return _result;
				} catch (org.omg.CORBA.portable.ApplicationException _ax) {
					String _id = _ax.getId();
					throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: "+_id);
				} catch (org.omg.CORBA.portable.RemarshalException _rx) {
				} finally {
					// _input is still null if the failure came before _invoke returned; the reply
					// is released in every outcome.
					_releaseReply(_input);
				}
			} else {
				org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("get", _opsClass);
				// A null ServantObject means the local servant could not be used for this call, so
				// the loop starts over.
				if (_so == null){
					continue;
				}
				CorbalocServiceOperations _localServant = (CorbalocServiceOperations)_so.servant;
				try
				{
					return _localServant.get(key);
				} finally {
					// postinvoke runs even when the servant throws, pairing with the earlier
					// preinvoke.
					_servant_postinvoke(_so);
				}
			}
		}
	} // get()

	public void put(String key, org.omg.CORBA.Object value)
	{
		while (true)
		{
			if (!_is_local())
			{
				org.omg.CORBA.portable.InputStream _input = null;
				try
				{
					org.omg.CORBA.portable.OutputStream _output = _request("put", true);
					_output.write_string(key);
					_output.write_Object(value);
					_input = _invoke(_output);
					return;
				} catch (org.omg.CORBA.portable.ApplicationException _ax) {
					String _id = _ax.getId();
					throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: "+_id);
				} catch (org.omg.CORBA.portable.RemarshalException _rx) {
				} finally {
					_releaseReply(_input);
				}
			} else {
				org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("put", _opsClass);
				if (_so == null){
					continue;
				}
				CorbalocServiceOperations _localServant = (CorbalocServiceOperations)_so.servant;
				try
				{
					_localServant.put(key, value);
					return;
				} finally {
					_servant_postinvoke(_so);
				}
			}
		}
	} // put()

	public String put_object(org.omg.CORBA.Object value, String lifespan)
	{
		while (true)
		{
			if (!_is_local())
			{
				org.omg.CORBA.portable.InputStream _input = null;
				try
				{
					org.omg.CORBA.portable.OutputStream _output = _request("put_object", true);
					_output.write_Object(value);
					_output.write_string(lifespan);
					_input = _invoke(_output);
					String _result = _input.read_string();
					return _result;
				} catch (org.omg.CORBA.portable.ApplicationException _ax) {
					String _id = _ax.getId();
					throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: "+_id);
				} catch (org.omg.CORBA.portable.RemarshalException _rx) {
				} finally {
					_releaseReply(_input);
				}
			} else {
				org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("put_object", _opsClass);
				if (_so == null){
					continue;
				}
				CorbalocServiceOperations _localServant = (CorbalocServiceOperations)_so.servant;
				try
				{
					return _localServant.put_object(value, lifespan);
				} finally {
					_servant_postinvoke(_so);
				}
			}
		}
	} // put_object()

	public org.omg.CORBA.Object resolve(byte[] key)
	{
		while (true)
		{
			if (!_is_local())
			{
				org.omg.CORBA.portable.InputStream _input = null;
				try
				{
					org.omg.CORBA.portable.OutputStream _output = _request("resolve", true);
					// The byte array is written as an octet sequence, matching OctetSeqHelper.read
					// in the skeleton.
					org.omg.CORBA.OctetSeqHelper.write(_output, key);
					_input = _invoke(_output);
					org.omg.CORBA.Object _result = _input.read_Object();
					return _result;
				} catch (org.omg.CORBA.portable.ApplicationException _ax) {
					String _id = _ax.getId();
					throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: "+_id);
				} catch (org.omg.CORBA.portable.RemarshalException _rx) {
				} finally {
					_releaseReply(_input);
				}
			} else {
				org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("resolve", _opsClass);
				if (_so == null){
					continue;
				}
				CorbalocServiceOperations _localServant = (CorbalocServiceOperations)_so.servant;
				try
				{
					// On the local path the same array instance reaches the servant, so any change
					// the servant makes to the bytes is visible to the caller.
					return _localServant.resolve(key);
				} finally {
					_servant_postinvoke(_so);
				}
			}
		}
	} // resolve()

	public void register(byte[] key, org.omg.CORBA.Object obj)
	{
		while (true)
		{
			if (!_is_local())
			{
				org.omg.CORBA.portable.InputStream _input = null;
				try
				{
					org.omg.CORBA.portable.OutputStream _output = _request("register", true);
					org.omg.CORBA.OctetSeqHelper.write(_output, key);
					_output.write_Object(obj);
					_input = _invoke(_output);
					return;
				} catch (org.omg.CORBA.portable.ApplicationException _ax) {
					String _id = _ax.getId();
					throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: "+_id);
				} catch (org.omg.CORBA.portable.RemarshalException _rx) {
				} finally {
					_releaseReply(_input);
				}
			} else {
				org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("register", _opsClass);
				if (_so == null){
					continue;
				}
				CorbalocServiceOperations _localServant = (CorbalocServiceOperations)_so.servant;
				try
				{
					_localServant.register(key, obj);
					return;
				} finally {
					_servant_postinvoke(_so);
				}
			}
		}
	} // register()

	static final String[] _ids_list =
	{
		"IDL:briratec.org/corbaloc/CorbalocService:1.1"
	};

	/**
	 * The type that _servant_preinvoke expects the local servant to implement before it is cast.
	 */
	private final static Class _opsClass = CorbalocServiceOperations.class;

} // _CorbalocServiceStub
