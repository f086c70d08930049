// Stand-in for the uploader SDK's IUploaderStatistics: the host app's statistics sink.
package com.brinoro.export;

import java.util.Map;
import java.util.Set;

public interface IUploaderStatistics {

    void onRegister(String module, String monitorPoint, Set<String> measures, Set<String> dimensions,
            boolean commitDetail);

    void onCommit(String module, String monitorPoint, Map<String, Double> measures, Map<String, String> dimensions);
}
