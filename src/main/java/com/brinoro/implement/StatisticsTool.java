/*
 * Forwards statistics registration and commit calls to an optionally installed
 * IUploaderStatistics, and drops them silently when none is set. The sink is held in a volatile
 * static written by set().
 */
package com.brinoro.implement;

import com.brinoro.export.IUploaderStatistics;

import java.util.Map;
import java.util.Set;

public class StatisticsTool {

    /**
     * Package-private installer. Passing null turns every forward into a no-op.
     */
    static final void set(IUploaderStatistics statistics) {
        StatisticsTool.statistics = statistics;
    }

    private static volatile IUploaderStatistics statistics;

    public static void onRegister(final String module, final String monitorPoint, final Set<String> measures,
            final Set<String> dimensions, final boolean commitDetail) {
        // Read the volatile field once so the null check and the call use the same instance.
        final IUploaderStatistics statistics = StatisticsTool.statistics;
        if (statistics != null) {
            statistics.onRegister(module, monitorPoint, measures, dimensions, commitDetail);
        }
    }

    public static void onCommit(final String module, final String monitorPoint, final Map<String, Double> measures,
            final Map<String, String> dimensions) {
        final IUploaderStatistics statistics = StatisticsTool.statistics;
        if (statistics != null) {
            statistics.onCommit(module, monitorPoint, measures, dimensions);
        }
    }
}
