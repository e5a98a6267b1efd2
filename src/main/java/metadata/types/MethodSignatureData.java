/*
 * Immutable holder of a resolved method signature (return type, value parameters, type parameters,
 * errors) with value equality over all four fields.
 */
package metadata.types;

import java.util.ArrayList;
import java.util.List;

import hashing.HashUtil;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;

public final class MethodSignatureData {
    public final KotlinType returnType;
    public final List valueParameters;
    public final ArrayList typeParameters;
    public final List errors;

    public MethodSignatureData(KotlinType returnType, List valueParameters, ArrayList typeParameters, List errors) {
        this.returnType = returnType;
        this.valueParameters = valueParameters;
        this.typeParameters = typeParameters;
        this.errors = errors;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MethodSignatureData)) {
            return false;
        }
        MethodSignatureData methodSignatureData = (MethodSignatureData) obj;
        // Every field is dereferenced here and in hashCode, so none may be null when equality or
        // hashing runs.
        if (!this.returnType.equals(methodSignatureData.returnType) || !this.valueParameters.equals(methodSignatureData.valueParameters) || !this.typeParameters.equals(methodSignatureData.typeParameters) || !this.errors.equals(methodSignatureData.errors)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields fold in order: ((returnType * 961 + valueParameters) * 31 + typeParameters) * 31
        // passes through HashUtil.combineBoolean with 31 and false, and the errors hash is added
        // last.
        return this.errors.hashCode() + ((HashUtil.combineBoolean((this.typeParameters.hashCode() + ((this.valueParameters.hashCode() + (this.returnType.hashCode() * 961)) * 31)) * 31, 31, false)));
    }

    @Override
    public final String toString() {
        // receiverType and hasStableParameterNames are printed as fixed values; they are not
        // fields of this class.
        return "MethodSignatureData(returnType=" + this.returnType + ", receiverType=null, valueParameters=" + this.valueParameters + ", typeParameters=" + this.typeParameters + ", hasStableParameterNames=false, errors=" + this.errors + ')';
    }
}
