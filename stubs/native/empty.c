/* Engine stand-in: the game ships libogg.so and libcocos2dlua.so; the build makes both from this empty file. */
