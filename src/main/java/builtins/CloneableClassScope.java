/*
 * Gives a class's member scope one synthesized clone function, built with the kotlin-reflect
 * descriptor API. Overriding computeDeclaredFunctions is how the scope supplies its members: the
 * descriptor is created against the containing class, takes that class as dispatch receiver, has
 * no parameters and returns Any, and is handed back in a one-element list.
 */
package builtins;

import kotlin.collections.CollectionsKt;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibilities;
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibility;
import kotlin.reflect.jvm.internal.impl.descriptors.Modality;
import kotlin.reflect.jvm.internal.impl.descriptors.ReceiverParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations;
import kotlin.reflect.jvm.internal.impl.descriptors.impl.ClassDescriptorImpl;
import kotlin.reflect.jvm.internal.impl.descriptors.impl.SimpleFunctionDescriptorImpl;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.GivenFunctionsMemberScope;
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager;
import kotlin.reflect.jvm.internal.impl.types.SimpleType;

import java.util.List;

/**
 * Adds one open "clone" member to the owner's scope.
 */
public final class CloneableClassScope extends GivenFunctionsMemberScope {
    public static final Name CLONE_NAME = Name.identifier("clone");

    public CloneableClassScope(LockBasedStorageManager storageManager, ClassDescriptorImpl containingClass) {
        super(storageManager, containingClass);
    }

    @Override
    public final List computeDeclaredFunctions() {
        SourceElement source = SourceElement.NO_SOURCE;
        ClassDescriptor owner = getContainingClass();

        // The resulting list holds only this member.
        SimpleFunctionDescriptorImpl cloneFunction = SimpleFunctionDescriptorImpl.create(owner, Annotations.Companion.getEMPTY(), CLONE_NAME, CallableMemberDescriptor.Kind.DECLARATION, source);

        // The class's own receiver makes clone a member called on an instance, not an extension or
        // a static function.
        ReceiverParameterDescriptor dispatchReceiver = owner.getThisAsReceiverParameter();

        // Any from the owner's built-ins types the result as the common supertype rather than the
        // owner class.
        SimpleType returnType = DescriptorUtilsKt.getBuiltIns(owner).getAnyType();

        // Open modality lets subclasses override clone.
        Modality modality = Modality.OPEN;
        // Protected, so only the class and its subclasses can call it.
        DescriptorVisibility visibility = DescriptorVisibilities.PROTECTED;
        // This one empty list serves for context receivers, type parameters and value parameters,
        // so clone takes no arguments.
        List none = CollectionsKt.emptyList();

        // The null first argument means clone has no extension receiver.
        cloneFunction.initialize(null, dispatchReceiver, none, none, none, returnType, modality, visibility);

        return CollectionsKt.listOf(cloneFunction);
    }
}
