package viewmodel

/** The monitor that guards a store's closeables. */
class Lock
