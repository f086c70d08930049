/*
 * Commands of no-stream projection, decoded from an int by ordinal: 0 is ProjectionCommand_Pre, 1
 * is ProjectionCommand_Next, anything else Unkown.
 */
package ali.mmpc.wp;

public enum ProjectionCommand {
    /**
     * Declaration order is the integer encoding, so reordering the constants changes decoding.
     */
    ProjectionCommand_Pre,
    ProjectionCommand_Next,
    Unkown;

    public static ProjectionCommand fromValue(int projectionCommand) {
        for (ProjectionCommand command : ProjectionCommand.values()) {
            if (projectionCommand == command.ordinal())
                return command;
        }
        return Unkown;
    }
}
