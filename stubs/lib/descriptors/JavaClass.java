// Stands in for kotlin-reflect's load.java.structure.JavaClass (its getTypeParameters returns a List).
package descriptors;

import java.util.ArrayList;

public interface JavaClass {
    ArrayList getTypeParameters();
}
