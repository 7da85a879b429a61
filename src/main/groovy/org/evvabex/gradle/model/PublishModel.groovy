/*
 * Holds publishing settings: snapshot and release strings, plus pom and credentials closures that
 * are stored rather than run.
 */
package org.evvabex.gradle.model

class PublishModel {
    Closure pom
    String snapshot
    String release
    Closure credentials

    def pom(Closure configureClosure) {
        // Writes the backing field directly and hands the closure back unchanged.
        this.@pom = configureClosure
        return configureClosure
    }

    def credentials(Closure configureClosure) {
        this.@credentials = configureClosure
        return configureClosure
    }


}
