/*
 * Payload of a no-stream projection start event: the file's URL and its suffix.
 */
package ali.mmpc.wp;

public class ProjectionFileInfo {
    public String fileUrl;
    public String fileSuffix;
}
