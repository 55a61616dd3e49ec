package io.dcloud.feature.uniapp.ui.component;

/** Stand-in for the uni-app runtime, which no registry serves: the container a component is placed in. */
public abstract class AbsVContainer {
}
