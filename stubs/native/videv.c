/* Stand-in for the engine's video device library (libvidev): the engine loads it; it holds nothing. */
