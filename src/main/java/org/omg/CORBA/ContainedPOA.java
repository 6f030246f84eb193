/*
 * Server-side skeleton for the Contained interface. A request enters at _invoke, which looks up
 * the operation name in a static table of stateless dispatcher objects. Each dispatcher calls back
 * into a private per-operation method on the servant. That method reads the arguments with the
 * matching helpers, calls the operation a concrete subclass provides through ContainedOperations,
 * then asks the response handler for a reply stream and writes any result into it. The table and
 * the interface id list are static, shared by every servant instance, and filled once when the
 * class loads.
 */
package org.omg.CORBA;

import java.util.HashMap;
import java.util.Map;

import org.omg.CORBA.ContainedPackage.Description;
import org.omg.CORBA.ContainedPackage.DescriptionHelper;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/*
 * Inherits from <b>IRObject</b> and <b>Servant</b>.
 */
public abstract class ContainedPOA extends Servant implements ContainedOperations, org.omg.CORBA.portable.InvokeHandler
{
    /**
     * Constructor.
     */
    public ContainedPOA() { }


    /**
     * Implements the CORBA object.
     *
     * @return The CORBA object.
     */
    public Contained _this()
    {
        // Narrows the generic reference returned for this servant to the Contained type, so
        // callers get a typed stub instead of a plain org.omg.CORBA.Object.
        return ContainedHelper.narrow(_this_object());
    }


    /**
     * Implements the CORBA object.
     *
     * @param orb The ORB instance to use.
     * @return The CORBA object.
     */
    public Contained _this(org.omg.CORBA.ORB orb)
    {
        // Same as the no-argument form, but the servant's reference is obtained through the given
        // ORB.
        return ContainedHelper.narrow(_this_object(orb));
    }

    /**
     * Repository ids this servant reports, most derived first: Contained, then its base IRObject.
     * The array is shared by all instances and returned directly, so a caller that changes it
     * changes it for everyone.
     */
    private static String[] _ids_list =

    {
        "IDL:omg.org/CORBA/Contained:1.0",
        "IDL:omg.org/CORBA/IRObject:1.0"
    };


    /**
     * The POA and object id are ignored, so every object served by any ContainedPOA reports the
     * same two interfaces.
     */
    public String[] _all_interfaces(POA poa, byte[] objectId)
    {
        return _ids_list;
    }

    /**
     * Raw map from the operation name as the ORB delivers it to its dispatcher. It is written only
     * in the static block below, so after class initialisation concurrent lookups only read it.
     */
    private static final Map operationMap = new HashMap();

    static
    {
        // Thirteen entries. Attribute accessors use the _get_ and _set_ prefixes. Absolute_name,
        // containing_repository, def_kind and defined_in have only a _get_ entry, so a write to
        // any of them falls through to BAD_OPERATION.
        operationMap.put("_get_absolute_name", new Operation__get_absolute_name());
        operationMap.put("_get_containing_repository", new Operation__get_containing_repository());
        operationMap.put("_get_def_kind", new Operation__get_def_kind());
        operationMap.put("_get_defined_in", new Operation__get_defined_in());
        operationMap.put("_get_id", new Operation__get_id());
        operationMap.put("_get_name", new Operation__get_name());
        operationMap.put("_get_version", new Operation__get_version());
        operationMap.put("_set_id", new Operation__set_id());
        operationMap.put("_set_name", new Operation__set_name());
        operationMap.put("_set_version", new Operation__set_version());
        operationMap.put("describe", new Operation_describe());
        operationMap.put("destroy", new Operation_destroy());
        operationMap.put("move", new Operation_move());
    }


    /**
     * Declared final so subclasses cannot route requests around the table. The returned stream is
     * the reply that the per-operation method built from the handler.
     */
    public final org.omg.CORBA.portable.OutputStream _invoke(String operation, org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler responseHandler)
    {
        // The cast is needed because the map is raw; every value put in the static block extends
        // AbstractOperation.
        AbstractOperation op = (AbstractOperation)operationMap.get(operation);
        if (null == op)
        {
            // An unknown name, for example "_set_def_kind", fails here before any argument is
            // read. The name is carried as the exception message.
            throw new BAD_OPERATION(operation);
        }
        // Passing this lets the shared, stateless dispatcher reach the private method of the
        // servant that received the request.
        return op.invoke(this, inputStream, responseHandler);
    }

    /**
     * Being nested static classes, the dispatchers may call the outer class's private _invoke_
     * methods through the target reference, so those methods stay hidden from subclasses.
     */
    private static abstract class AbstractOperation
    {
        protected abstract org.omg.CORBA.portable.OutputStream invoke(ContainedPOA target, org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler);
    }


 // IDL operation implementation : _get_id
    private final static class Operation__get_id
            extends AbstractOperation
    {
        /**
         * Pure forwarding. The dispatcher keeps no state, so one instance per operation serves all
         * requests.
         */
        protected org.omg.CORBA.portable.OutputStream invoke(ContainedPOA target, org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler)
        {
            return target._invoke__get_id(inputStream, handler);
        }
    }


    /**
     * An attribute read takes no arguments, so nothing is consumed from the input stream. The
     * reply is created only after id() returns, so an exception from id() leaves no reply stream
     * built here.
     */
    private org.omg.CORBA.portable.OutputStream _invoke__get_id(org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler) {

        // invoke operation
        String _result = id();

        // initialize outgoing arguments

        org.omg.CORBA.portable.OutputStream outputStream = handler.createReply();

        // Written as a RepositoryId string, which must match how the client side reads the
        // attribute.
        RepositoryIdHelper.write(outputStream, _result);
        return outputStream;
    }





 // IDL operation implementation : _set_id
    private final static class Operation__set_id
            extends AbstractOperation
    {
        protected org.omg.CORBA.portable.OutputStream invoke(ContainedPOA target, org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler)
        {
            return target._invoke__set_id(inputStream, handler);
        }
    }


    /**
     * The argument is read fully from the stream before id(...) runs. A reply is requested only
     * after the setter returns normally.
     */
    private org.omg.CORBA.portable.OutputStream _invoke__set_id(org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler) {

        // initialize incoming arguments
        String _arg0 = RepositoryIdHelper.read(inputStream);

        // invoke operation
        id(_arg0);

        // initialize outgoing arguments

        org.omg.CORBA.portable.OutputStream outputStream = handler.createReply();

        // A void setter sends a reply with an empty body; the reply itself still tells the caller
        // that the call completed.
        return outputStream;
    }





 // IDL operation implementation : _get_name
    private final static class Operation__get_name
            extends AbstractOperation
    {
        protected org.omg.CORBA.portable.OutputStream invoke(ContainedPOA target, org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler)
        {
            return target._invoke__get_name(inputStream, handler);
        }
    }


    private org.omg.CORBA.portable.OutputStream _invoke__get_name(org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler) {

        // invoke operation
        String _result = name();

        // initialize outgoing arguments

        org.omg.CORBA.portable.OutputStream outputStream = handler.createReply();

        // Marshalled as an Identifier, the same type the matching _set_name reads.
        IdentifierHelper.write(outputStream, _result);
        return outputStream;
    }





 // IDL operation implementation : _set_name
    private final static class Operation__set_name
            extends AbstractOperation
    {
        protected org.omg.CORBA.portable.OutputStream invoke(ContainedPOA target, org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler)
        {
            return target._invoke__set_name(inputStream, handler);
        }
    }


    /**
     * Mirrors _set_id: read the Identifier, call name(...), then reply with no body.
     */
    private org.omg.CORBA.portable.OutputStream _invoke__set_name(org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler) {

        // initialize incoming arguments
        String _arg0 = IdentifierHelper.read(inputStream);

        // invoke operation
        name(_arg0);

        // initialize outgoing arguments

        org.omg.CORBA.portable.OutputStream outputStream = handler.createReply();

        return outputStream;
    }





 // IDL operation implementation : _get_version
    private final static class Operation__get_version
            extends AbstractOperation
    {
        protected org.omg.CORBA.portable.OutputStream invoke(ContainedPOA target, org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler)
        {
            return target._invoke__get_version(inputStream, handler);
        }
    }


    private org.omg.CORBA.portable.OutputStream _invoke__get_version(org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler) {

        // invoke operation
        String _result = version();

        // initialize outgoing arguments

        org.omg.CORBA.portable.OutputStream outputStream = handler.createReply();

        // Marshalled as a VersionSpec string, paired with the reader used by _set_version.
        VersionSpecHelper.write(outputStream, _result);
        return outputStream;
    }





 // IDL operation implementation : _set_version
    private final static class Operation__set_version
            extends AbstractOperation
    {
        protected org.omg.CORBA.portable.OutputStream invoke(ContainedPOA target, org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler)
        {
            return target._invoke__set_version(inputStream, handler);
        }
    }


    /**
     * Reads the VersionSpec argument, applies it through version(...), and replies with an empty
     * body.
     */
    private org.omg.CORBA.portable.OutputStream _invoke__set_version(org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler) {

        // initialize incoming arguments
        String _arg0 = VersionSpecHelper.read(inputStream);

        // invoke operation
        version(_arg0);

        // initialize outgoing arguments

        org.omg.CORBA.portable.OutputStream outputStream = handler.createReply();

        return outputStream;
    }





 // IDL operation implementation : _get_defined_in
    private final static class Operation__get_defined_in
            extends AbstractOperation
    {
        protected org.omg.CORBA.portable.OutputStream invoke(ContainedPOA target, org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler)
        {
            return target._invoke__get_defined_in(inputStream, handler);
        }
    }


    /**
     * The result is a Container object reference, not data. ContainerHelper writes the reference,
     * and the client then calls the container remotely.
     */
    private org.omg.CORBA.portable.OutputStream _invoke__get_defined_in(org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler) {

        // invoke operation
        Container _result = defined_in();

        // initialize outgoing arguments

        org.omg.CORBA.portable.OutputStream outputStream = handler.createReply();

        ContainerHelper.write(outputStream, _result);
        return outputStream;
    }





 // IDL operation implementation : _get_absolute_name
    private final static class Operation__get_absolute_name
            extends AbstractOperation
    {
        protected org.omg.CORBA.portable.OutputStream invoke(ContainedPOA target, org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler)
        {
            return target._invoke__get_absolute_name(inputStream, handler);
        }
    }


    /**
     * The scoped name comes from absolute_name() and is marshalled with ScopedNameHelper.
     */
    private org.omg.CORBA.portable.OutputStream _invoke__get_absolute_name(org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler) {

        // invoke operation
        String _result = absolute_name();

        // initialize outgoing arguments

        org.omg.CORBA.portable.OutputStream outputStream = handler.createReply();

        ScopedNameHelper.write(outputStream, _result);
        return outputStream;
    }





 // IDL operation implementation : _get_containing_repository
    private final static class Operation__get_containing_repository
            extends AbstractOperation
    {
        protected org.omg.CORBA.portable.OutputStream invoke(ContainedPOA target, org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler)
        {
            return target._invoke__get_containing_repository(inputStream, handler);
        }
    }


    /**
     * Returns a reference to the Repository, written as an object reference.
     */
    private org.omg.CORBA.portable.OutputStream _invoke__get_containing_repository(org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler) {

        // invoke operation
        Repository _result = containing_repository();

        // initialize outgoing arguments

        org.omg.CORBA.portable.OutputStream outputStream = handler.createReply();

        RepositoryHelper.write(outputStream, _result);
        return outputStream;
    }





 // IDL operation implementation : describe
    private final static class Operation_describe
            extends AbstractOperation
    {
        protected org.omg.CORBA.portable.OutputStream invoke(ContainedPOA target, org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler)
        {
            return target._invoke_describe(inputStream, handler);
        }
    }


    /**
     * describe() builds a Description struct, which DescriptionHelper writes field by field into
     * the reply.
     */
    private org.omg.CORBA.portable.OutputStream _invoke_describe(org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler) {

        // invoke operation
        Description _result = describe();

        // initialize outgoing arguments

        org.omg.CORBA.portable.OutputStream outputStream = handler.createReply();

        DescriptionHelper.write(outputStream, _result);
        return outputStream;
    }





 // IDL operation implementation : move
    private final static class Operation_move
            extends AbstractOperation
    {
        protected org.omg.CORBA.portable.OutputStream invoke(ContainedPOA target, org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler)
        {
            return target._invoke_move(inputStream, handler);
        }
    }


    /**
     * The arguments are read in the order the operation declares them: new container, new name,
     * new version. Reading them in any other order would misalign the stream and decode wrong
     * values.
     */
    private org.omg.CORBA.portable.OutputStream _invoke_move(org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler) {

        // initialize incoming arguments
        Container _arg0 = ContainerHelper.read(inputStream);
        // The new name uses the Identifier encoding, like _set_name.
        String _arg1 = IdentifierHelper.read(inputStream);
        // The new version uses the VersionSpec encoding, like _set_version.
        String _arg2 = VersionSpecHelper.read(inputStream);

        // invoke operation
        move(_arg0, _arg1, _arg2);

        // initialize outgoing arguments

        org.omg.CORBA.portable.OutputStream outputStream = handler.createReply();

        // move has no result, so the reply carries only the completion.
        return outputStream;
    }





 // IDL operation implementation : _get_def_kind
    private final static class Operation__get_def_kind
            extends AbstractOperation
    {
        protected org.omg.CORBA.portable.OutputStream invoke(ContainedPOA target, org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler)
        {
            return target._invoke__get_def_kind(inputStream, handler);
        }
    }


    /**
     * An attribute read with no arguments. The result is an enum value that DefinitionKindHelper
     * marshals.
     */
    private org.omg.CORBA.portable.OutputStream _invoke__get_def_kind(org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler) {

        // invoke operation
        DefinitionKind _result = def_kind();

        // initialize outgoing arguments

        org.omg.CORBA.portable.OutputStream outputStream = handler.createReply();

        // Writes the DefinitionKind that def_kind() returned.
        DefinitionKindHelper.write(outputStream, _result);
        return outputStream;
    }





 // IDL operation implementation : destroy
    private final static class Operation_destroy
            extends AbstractOperation
    {
        protected org.omg.CORBA.portable.OutputStream invoke(ContainedPOA target, org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler)
        {
            return target._invoke_destroy(inputStream, handler);
        }
    }


    /**
     * destroy takes no arguments. The reply is created only after destroy() returns, so the caller
     * hears of completion only once the subclass's destroy has finished.
     */
    private org.omg.CORBA.portable.OutputStream _invoke_destroy(org.omg.CORBA.portable.InputStream inputStream, org.omg.CORBA.portable.ResponseHandler handler) {

        // invoke operation
        destroy();

        // initialize outgoing arguments

        org.omg.CORBA.portable.OutputStream outputStream = handler.createReply();

        // An empty-body reply, as for the other void operations.
        return outputStream;
    }





}
