/*
 * Contract for a component to report its workspace identifier string.
 */
package art.client.utils.interfaces.workspaces;

public interface IWorkspaceComponent {

    String getWorkspaceComponentIdentifier();
}
