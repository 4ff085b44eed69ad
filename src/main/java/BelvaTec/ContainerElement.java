package BelvaTec;

/**
 * A script element that takes the nodes inside it.
 */
public interface ContainerElement
{
    void addChild(ScriptNode node);
}
