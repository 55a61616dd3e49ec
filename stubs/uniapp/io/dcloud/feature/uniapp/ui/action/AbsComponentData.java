package io.dcloud.feature.uniapp.ui.action;

/** Stand-in for the uni-app runtime, which no registry serves: the attributes a page gives a component. */
public abstract class AbsComponentData {
}
