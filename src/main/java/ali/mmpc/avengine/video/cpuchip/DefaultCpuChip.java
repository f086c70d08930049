/*
 * Keeps every AbstractCpuChip default unchanged; the factory returns it for an unknown chip type.
 */
package ali.mmpc.avengine.video.cpuchip;

public class DefaultCpuChip extends AbstractCpuChip implements CpuChip {

}
