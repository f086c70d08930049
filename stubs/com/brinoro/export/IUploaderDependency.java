// Stand-in for the uploader SDK's IUploaderDependency: what the host app hands the uploader.
package com.brinoro.export;

public interface IUploaderDependency {

    IUploaderEnvironment getEnvironment();

    IUploaderStatistics getStatistics();

    IUploaderLog getLog();
}
