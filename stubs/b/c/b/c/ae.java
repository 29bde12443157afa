// Stand-in: Compose 1.7.3 RowScopeInstance (the Row content scope) under its shrunk name.
package b.c.b.c;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.layout.RowScopeInstance;

public final class ae {
    public static final RowScope a = RowScopeInstance.INSTANCE;
}
