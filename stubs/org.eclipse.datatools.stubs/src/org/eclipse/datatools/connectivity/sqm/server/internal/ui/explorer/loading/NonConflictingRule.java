// Stand-in for DTP's server explorer NonConflictingRule (connectivity.sqm.server.ui, not served by any registry):
// a job scheduling rule that conflicts with no rule but itself, so jobs holding it run side by side.
package org.eclipse.datatools.connectivity.sqm.server.internal.ui.explorer.loading;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

public class NonConflictingRule implements ISchedulingRule {
    public boolean contains(ISchedulingRule rule) {
        return rule == this;
    }

    public boolean isConflicting(ISchedulingRule rule) {
        return rule == this;
    }
}
