/*
 * Engine kinds accepted by AvEngineFactory, which builds an engine only for p2p.
 */
package ali.mmpc.avengine;

public enum AvEngineType {
	rawMt, p2p
}
