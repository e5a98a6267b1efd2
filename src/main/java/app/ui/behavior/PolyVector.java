/*
 * Combines unrelated jobs behind one type chosen by kind at construction. These are a matrix of
 * polynomial rows filled from a seed by SHAKE sampling and multiplied into a vector, and a vector
 * of ML-KEM polynomials that can be run through the NTT and packed to bytes. The others are a
 * holder for a view and its position used by ViewOffsetBehavior, a reader of ConstraintLayout
 * State attributes, and a table of segment offsets that create hands to SizeClassChunkController.
 * count and size mean something different for each kind.
 */
package app.ui.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.R;

import memory.buffer.ChunkController;
import memory.buffer.ChunkControllerFactory;
import memory.buffer.MagazineGroup;

import digest.Shake;

import groups.SizeClassChunkController;

import io.netty.util.internal.ObjectUtil;

import java.util.ArrayList;

import lattice.LatticeParams;
import lattice.PolynomialVector;
import lattice.Reduction;

import poly.Polynomial;

import app.proto.reader.ShakeSymmetric;

import requests.MlKemPoly;

import transform.MlKemNtt;

/**
 * What data holds depends on kind: 0 a View, 1 PolynomialVector rows, 2
 * MlKemPoly polynomials, 3 an ArrayList, 4 int offsets. Methods cast data to
 * one of these, so calling one on an instance of another kind throws ClassCastException.
 */
public final class PolyVector implements ChunkControllerFactory {
    public final int kind;
    public final Object data;
    /**
     * count and size are rows and columns for kind 1, rank and byte length for kind 2, top and
     * left for kind 0, the id and constraints resource ids for kind 3, and segment size and region
     * size for kind 4.
     */
    public int count;
    public int size;

    public PolyVector(LatticeParams params) {
        this.kind = 1;
        this.count = params.size;
        this.size = params.columns;
        this.data = new PolynomialVector[this.count];
        for (int i = 0; i < this.count; i++) {
            ((PolynomialVector[]) this.data)[i] = new PolynomialVector(params, 1);
        }
    }

    public void expandMatrix(byte[] seed) {
        for (int i = 0; i < this.count; i++) {
            for (int j = 0; j < this.size; j++) {
                Polynomial polynomial = ((PolynomialVector[]) this.data)[i].polys[j];
                // The nonce has the row in its high byte and the column in its low byte: for i=1,
                // j=2 it is 258, written below little-endian as {2, 1}.
                short nonce = (short) ((i << 8) + j);
                Shake shake = (Shake) ((ShakeSymmetric) polynomial.symmetric).digest128;
                byte[] buffer = new byte[840 + 2];
                shake.init(shake.bitLength);
                byte[] nonceBytes = new byte[2];
                nonceBytes[0] = (byte) nonce;
                nonceBytes[1] = (byte) (nonce >> 8);
                shake.update(seed, 0, seed.length);
                shake.update(nonceBytes, 0, 2);
                int bufferLength = 840;
                shake.squeeze(0, buffer, 840);
                // The first squeeze yields 840 bytes, five blocks of SHAKE128's 168-byte rate.
                // rejectUniform returns how many of the 256 coefficients it set, and the loop
                // squeezes one more block at a time until all 256 are filled.
                int filled = Polynomial.rejectUniform(polynomial, 0, 256, buffer, 840);
                while (filled < 256) {
                    // Keep the unused tail bytes in front of the next block.
                    int leftover = bufferLength % 3;
                    for (int k = 0; k < leftover; k++) {
                        buffer[k] = buffer[(bufferLength - leftover) + k];
                    }
                    // Since 840 and 168 are both multiples of 3, leftover is 0 on every pass and
                    // each new block overwrites the buffer from index 0.
                    shake.squeeze(leftover, buffer, 168);
                    bufferLength = 168 + leftover;
                    filled += Polynomial.rejectUniform(polynomial, filled, 256 - filled, buffer, bufferLength);
                }
            }
        }
    }

    @Override
    public ChunkController create(MagazineGroup group) {
        // Valid only for kind 4, where data is the int offset array; count and size pass as the
        // segment size and the region size.
        return new SizeClassChunkController(group, this.count, this.size, (int[]) this.data);
    }

    /**
     * For each output row i, sets coefficient k to the sum over columns j of
     * montgomeryReduce(row[j][k] * vectorB[j][k]), a coefficient-wise product. The column count
     * comes from the output polynomial's params.
     */
    public void multiplyAccumulate(PolynomialVector output, PolynomialVector vectorB) {
        Polynomial[] b = vectorB.polys;
        for (int i = 0; i < this.count; i++) {
            Polynomial result = output.polys[i];
            PolynomialVector row = ((PolynomialVector[]) this.data)[i];
            LatticeParams params = (LatticeParams) result.params;
            int[] products = new int[256];
            Polynomial aPolynomial = row.polys[0];
            Polynomial bPolynomial = b[0];
            // Column 0 overwrites the output polynomial and drops its previous contents. Later
            // columns are added into it through the products scratch array.
            for (int j = 0; j < 256; j++) {
                ((int[]) result.coeffs)[j] = Reduction.montgomeryReduce((long) ((int[]) aPolynomial.coeffs)[j] * ((int[]) bPolynomial.coeffs)[j]);
            }
            for (int j = 1; j < params.columns; j++) {
                Polynomial aPolynomial2 = row.polys[j];
                Polynomial bPolynomial2 = b[j];
                for (int k = 0; k < 256; k++) {
                    products[k] = Reduction.montgomeryReduce((long) ((int[]) aPolynomial2.coeffs)[k] * ((int[]) bPolynomial2.coeffs)[k]);
                }
                for (int k = 0; k < 256; k++) {
                    ((int[]) result.coeffs)[k] += products[k];
                }
            }
        }
    }

    /**
     * Applies seven butterfly layers, len 128 down to 2, to a copy of each polynomial's
     * coefficients. Layer len has 128/len blocks, so zetas 1 through 127 are each used once, in
     * order.
     */
    public void ntt() {
        for (int i = 0; i < this.count; i++) {
            MlKemPoly polynomial = ((MlKemPoly[]) this.data)[i];
            short[] coeffs = (short[]) polynomial.coeffs;
            short[] a = new short[256];
            System.arraycopy(coeffs, 0, a, 0, 256);
            int zetaIndex = 1;
            for (int len = 128; len >= 2; len >>= 1) {
                int start = 0;
                while (start < 256) {
                    short s = MlKemNtt.zetas[zetaIndex];
                    zetaIndex++;
                    for (int j = start; j < len + start; j++) {
                        // Each butterfly maps (x, y) to (x + b, x - b), where b =
                        // montgomeryReduce(y * zeta), cast to short.
                        short b = MlKemNtt.montgomeryReduce(a[j + len] * s);
                        a[j + len] = (short) (a[j] - b);
                        a[j] = (short) (a[j] + b);
                    }
                    start = start + len + len;
                }
            }
            polynomial.coeffs = a;
            polynomial.reduce();
        }
    }

    public byte[] toBytes() {
        // The output length is this.size, which for kind 2 is params.size. Polynomial i fills
        // bytes i*384 through i*384+383.
        byte[] bytes = new byte[this.size];
        for (int i = 0; i < this.count; i++) {
            MlKemPoly polynomial = ((MlKemPoly[]) this.data)[i];
            byte[] packed = new byte[384];
            for (int j = 0; j < 256; j++) {
                short[] coeffs = (short[]) polynomial.coeffs;
                // Rewrites each coefficient in place as c - 3329, plus 3329 again when the result
                // is negative: 3330 becomes 1 and 5 stays 5. The polynomials stay changed after
                // toBytes returns.
                short s = (short) (coeffs[j] - 3329);
                coeffs[j] = (short) (s + ((s >> 15) & 3329));
            }
            for (int j = 0; j < 128; j++) {
                int index = j * 2;
                short[] coeffs2 = (short[]) polynomial.coeffs;
                short s = coeffs2[index];
                short s2 = coeffs2[index + 1];
                int offset = j * 3;
                // Two coefficients fill three bytes, 12 bits each: s=0xABC and s2=0x123 give 0xBC,
                // 0x3A, 0x12.
                packed[offset] = (byte) s;
                packed[offset + 1] = (byte) ((s >> 8) | (s2 << 4));
                packed[offset + 2] = (byte) (s2 >> 4);
            }
            System.arraycopy(packed, 0, bytes, i * 384, 384);
        }
        return bytes;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 2:
                int count = this.count;
                StringBuffer buffer = new StringBuffer("[");
                for (int index = 0; index < count; index++) {
                    buffer.append(((MlKemPoly[]) this.data)[index].toString());
                    if (index != count - 1) {
                        buffer.append(", ");
                    }
                }
                buffer.append("]");
                return buffer.toString();
            default:
                return super.toString();
        }
    }

    // The byte parameter only tells this constructor apart from the one above.
    public PolyVector(LatticeParams params, byte marker) {
        this.kind = 2;
        this.count = params.rank;
        this.size = params.size;
        this.data = new MlKemPoly[this.count];
        for (int i = 0; i < this.count; i++) {
            ((MlKemPoly[]) this.data)[i] = new MlKemPoly(params);
        }
    }

    public PolyVector(View view) {
        this.kind = 0;
        this.data = view;
    }

    public PolyVector(Context context, XmlResourceParser parser) {
        this.kind = 3;
        this.data = new ArrayList<>();
        // -1 is the default passed to getResourceId for constraints, and count keeps its default 0
        // when there is no android:id attribute.
        this.size = -1;
        TypedArray typedArray = context.obtainStyledAttributes(Xml.asAttributeSet(parser), R.styleable.State);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = typedArray.getIndex(i);
            if (index != R.styleable.State_android_id) {
                if (index != R.styleable.State_constraints) {
                    continue;
                } else {
                    // The constraints resource id is stored in size. If it names a layout, that
                    // layout is inflated without a parent and cast to ConstraintLayout, so a
                    // layout with a different root throws ClassCastException.
                    int resourceId = typedArray.getResourceId(index, this.size);
                    this.size = resourceId;
                    String typeName = context.getResources().getResourceTypeName(resourceId);
                    context.getResources().getResourceName(resourceId);
                    if ("layout".equals(typeName)) {
                        new ConstraintSet().clone((ConstraintLayout) LayoutInflater.from(context).inflate(resourceId, null));
                    }
                }
            } else {
                this.count = typedArray.getResourceId(index, this.count);
            }
        }
        // A TypedArray from obtainStyledAttributes must be recycled after its last read.
        typedArray.recycle();
    }

    public PolyVector(int segmentSize) {
        this.kind = 4;
        // checkPositive throws IllegalArgumentException for zero or negative values, so the
        // division below never divides by zero.
        this.count = ObjectUtil.checkPositive(segmentSize, "segmentSize");
        // The region is at least 131072 bytes. A segmentSize of 1024 gives 131072 and 128 offsets
        // 0, 1024, ..., 130048; a segmentSize of 8192 gives 262144 and 32 offsets.
        this.size = Math.max(131072, segmentSize * 32);
        int bytesSize = this.size / segmentSize;
        this.data = new int[bytesSize];
        for (int i = 0; i < bytesSize; i++) {
            ((int[]) this.data)[i] = i * segmentSize;
        }
    }
}
