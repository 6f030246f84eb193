/*
 * Servant that forwards each of the five operations to a separate CorbalocServiceOperations
 * delegate, so an implementation need not extend the skeleton. The delegate can be replaced at
 * runtime through _delegate. An optional POA given at construction overrides the default POA.
 */
package org.briratec.corbaloc;

/**
 * CorbalocServicePOATie Skeleton class.
 *
 */
public class CorbalocServicePOATie
	extends CorbalocServicePOA
{
	public CorbalocServicePOATie(CorbalocServiceOperations delegate)
	{
		_tie = delegate;
	} // CorbalocServicePOATie

	public CorbalocServicePOATie(CorbalocServiceOperations delegate, org.omg.PortableServer.POA poa)
	{
		_tie = delegate;
		_poa = poa;
	} // CorbalocServicePOATie

	public CorbalocServiceOperations _delegate()
	{
		return _tie;
	} // _delegate()

	public void _delegate(CorbalocServiceOperations delegate)
	{
		_tie = delegate;
	} // _delegate()

	public org.omg.PortableServer.POA _default_POA()
	{
		// With the one-argument constructor _poa stays null, so the superclass's default POA is
		// used.
		if (_poa != null)
			return _poa;
		else return super._default_POA();
	} // _default_POA()

	public org.omg.CORBA.Object get(String key)
	{
		// Each forwarded call needs a non-null delegate, or it throws NullPointerException.
		return _tie.get(key);
	} // get()

	public void put(String key, org.omg.CORBA.Object value)
	{
		_tie.put(key, value);
	} // put()

	public String put_object(org.omg.CORBA.Object value, String lifespan)
	{
		return _tie.put_object(value, lifespan);
	} // put_object()

	public org.omg.CORBA.Object resolve(byte[] key)
	{
		return _tie.resolve(key);
	} // resolve()

	public void register(byte[] key, org.omg.CORBA.Object obj)
	{
		_tie.register(key, obj);
	} // register()

	private CorbalocServiceOperations _tie;
	private org.omg.PortableServer.POA _poa;

} // CorbalocServicePOATie
