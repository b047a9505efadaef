package com.ixnotec.richengine.render.widgets;

/**
 * Layout steps of a container that follow the container* properties of its props.
 */
public interface ContainerViewModifier {
    void addContainerSeparator();

    void addContainerSeparatorSpace();

    void modifyContainerAlignment();

    void modifyContainerSize();

    void modifyContainerSpace();
}
