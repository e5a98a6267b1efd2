/*
 * Deferred computation tied to a LazyJavaClassDescriptor: invoke runs one of three branches,
 * chosen by the kind fixed in the constructor. Kind 1 turns the Java declaration's type parameters
 * into resolved descriptors, and every kind other than 0 and 1 goes to TypeParameterUtils.
 */
package metadata.types;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import model.TypeParameterUtils;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import descriptors.JavaClass;
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaTypeParameter;
import resolution.DescriptorUtils;
import kotlin.jvm.functions.Function0;

public final class DeferredValue implements Function0 {
    /**
     * Selects the branch in invoke: 0, 1, or any other value.
     */
    public final int kind;
    public final LazyJavaClassDescriptor owner;

    public DeferredValue(LazyJavaClassDescriptor owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // Kind 0 always returns null. getClass() on javaModuleResolver throws NullPointerException if it
        // is null; its result is discarded.
        switch (this.kind) {
            case 0: {
                LazyJavaClassDescriptor owner = this.owner;
                if (DescriptorUtils.getClassId(owner) != null) {
                    owner.outerContext.components.javaModuleResolver.getClass();
                }
                return null;
            }
            case 1: {
                LazyJavaClassDescriptor owner = this.owner;
                JavaClass declaration = owner.declaration;
                ArrayList typeParameters = declaration.getTypeParameters();
                // collectionSizeOrDefault gives the size of a Collection, so the list is sized to
                // the parameter count; 10 is used only for non-collections.
                ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(typeParameters, 10));
                for (JavaTypeParameter typeParameter : (ArrayList<JavaTypeParameter>) typeParameters) {
                    // Resolution goes through the owner's typeContext; a null result for a
                    // parameter of this very class is treated as an internal error instead of
                    // being skipped.
                    TypeParameterDescriptor resolvedTypeParameter = owner.typeContext.typeParameterResolver.resolveTypeParameter(typeParameter);
                    if (resolvedTypeParameter == null) {
                        throw new AssertionError("Parameter " + typeParameter + " surely belongs to class " + declaration + ", so it must be resolved");
                    }
                    list.add(resolvedTypeParameter);
                }
                // Order follows the declaration; a class with no type parameters yields an empty
                // list.
                return list;
            }
            // Any other kind falls back to computeConstructorTypeParameters on the owner.
            default:
                return TypeParameterUtils.computeConstructorTypeParameters(this.owner);
        }
    }
}
