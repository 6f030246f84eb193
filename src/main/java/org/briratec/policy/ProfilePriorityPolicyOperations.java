/*
 * Exposes the policy's ProfilePriorityValue and a byte priority for an int tag.
 */
package org.briratec.policy;

public interface ProfilePriorityPolicyOperations extends org.omg.CORBA.PolicyOperations
{
    org.briratec.policy.ProfilePriorityValue value();
    byte find_priority(int tag);
}
