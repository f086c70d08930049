/*
 * Maps the remote-projection key commands to integer codes and text aliases, with a reverse lookup
 * from code to command.
 */
package ali.mmpc.rp;

public enum RProjectionCommand {
	KEY_UP(0, "up"),
	KEY_DOWN(1, "down"),
	KEY_LEFT(2, "left"),
	KEY_RIGHT(3, "right"),
	KEY_OK(4, "ok"),
	KEY_BACK(5, "back"),
	KEY_HOME(6, "home"),
	KEY_MENU(7, "menu"),

	KEY_UNKNOWN(-1, "unknown");

	int value;
	String alias;

	RProjectionCommand(int value, String alias) {
		this.value = value;
		this.alias = alias;
	}

	public int getValue() {
		return value;
	}

	public String getAlias() {
		return alias;
	}

	/**
	 * Searches every constant in turn; a code with no match, such as 9, yields KEY_UNKNOWN, never
	 * null.
	 */
	static public RProjectionCommand getCmdByValue(int value)
	{
		for (RProjectionCommand cmd : RProjectionCommand.values())
		{
			if (cmd.getValue() == value)
			{
				return cmd;
			}
		}

		return KEY_UNKNOWN;
	}
}
