package BelvaTec;

/**
 * Keeps one server: the driver connects to the server its settings name.
 */
public class ClusterManagerImpl
{
}
