// Stand-in for androidx.viewbinding's ViewBinding, which no reachable registry serves: the member the
// binding classes call.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
  View getRoot();
}
