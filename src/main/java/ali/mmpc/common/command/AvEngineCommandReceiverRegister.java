/*
 * Process-wide registry of command receivers, held in a static list that every caller shares.
 * Register and deregister log the receiver's name before changing the list.
 */
package ali.mmpc.common.command;

import ali.mmpc.util.LoggerUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AvEngineCommandReceiverRegister {
	private static final Logger logger = LoggerUtil.getLogger("mmpj_command");
	/**
	 * The list is a plain ArrayList: it has no synchronization and keeps duplicates. Registering a
	 * receiver twice means it must be deregistered twice.
	 */
	private static List<AvEngineCommandReceiver> listCmdReceiver = new ArrayList<AvEngineCommandReceiver>();

	public static void registerReceiver(AvEngineCommandReceiver receiver) {
		logger.debug("add command receiver: " + receiver.getCommandReceiverName());
		listCmdReceiver.add(receiver);
	}

	public static void deRegisterReceiver(AvEngineCommandReceiver receiver) {
		logger.debug("remove command receiver: " + receiver.getCommandReceiverName());
		// List.remove(Object) removes only the first element equal to the receiver and does
		// nothing if the receiver is absent.
		listCmdReceiver.remove(receiver);
	}

	/**
	 * Returns the live list itself, so changes made by the caller alter the registry.
	 */
	public static List<AvEngineCommandReceiver> getCmdReceivers() {
		return listCmdReceiver;
	}
}
