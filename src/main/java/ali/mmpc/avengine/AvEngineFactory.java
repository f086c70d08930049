/*
 * Creates and releases engines by AvEngineType; only p2p is handled, so other types return null
 * from create and do nothing on release.
 */
package ali.mmpc.avengine;

public class AvEngineFactory {

	private static AvEngineType avEngineType  = AvEngineType.p2p;
	
	public static AvEngineInterface createAvEngine(AvEngineType avType) throws AvEngineException
	{
		AvEngineInterface avEngineInterface = null;
		AvEngineFactory.avEngineType = avType;
		switch (avType) {
		case p2p:
			avEngineInterface = P2pAvEngineImpl.createAvEngine();
			break;

		default:
			break;
		}
		return avEngineInterface;
	}
	
	public static void releaseVEngine(AvEngineInterface avEngineInterface) throws AvEngineException
	{
		// Chooses by the type from the most recent createAvEngine call, not by the instance passed
		// in.
		switch (AvEngineFactory.avEngineType) {
		case p2p:
			P2pAvEngineImpl.releaseAvEngine(avEngineInterface);
			break;

		default:
			break;
		}
	}

}
