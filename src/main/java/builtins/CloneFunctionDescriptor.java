package builtins;

import a.a_2;

import f5.z;

import j6.n0_2;
import j6.o0_2;
import j6.x_2;

import java.util.List;

import m6.l0_2;
import m6.v;

import z7.a0_2;

/**
 * Adds one open "clone" member to the owner's scope.
 */
public final class CloneFunctionDescriptor extends s7.h_2 {
    public static final i7.g_2 CLONE_NAME = i7.g_2.e("clone");

    public CloneFunctionDescriptor(y7.l containingDeclaration, m6.b_2 module) {
        super(containingDeclaration, module);
    }

    @Override
    public final List h() {
        o0_2 companion = n0_2.a;
        m6.b_2 owner = this.b;

        // The resulting list holds only this member.
        l0_2 cloneFunction = l0_2.M0(owner, CLONE_NAME, 1, companion);

        v anyType = owner.q0();

        a0_2 returnType = p7.d_2.e(owner).e();

        // Open modality lets subclasses override clone.
        x_2 modality = x_2.OPEN;
        j6.n_2 visibility = j6.o_2.c;
        z none = z.d;

        cloneFunction.O0(null, anyType, none, none, none, returnType, modality, visibility);

        return a_2.h0(cloneFunction);
    }
}
