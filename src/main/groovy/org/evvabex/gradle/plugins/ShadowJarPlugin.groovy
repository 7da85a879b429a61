/*
 * Applies the application and shadow plugins, merges service files in the fat jar, and sets up the
 * run task.
 */
package org.evvabex.gradle.plugins

import org.gradle.api.Plugin
import org.gradle.api.Project

class ShadowJarPlugin implements Plugin<Project> {

    @Override
    void apply(Project project) {
        project.plugins.apply("application")
        // The shadowJar and run blocks below depend on both plugins being applied first.
        project.plugins.apply("com.github.johnrengelman.shadow")

        project.shadowJar {
            mergeServiceFiles()
        }

        // The developmentOnly configuration must already exist, or this lookup fails.
        project.run.classpath += project.configurations.developmentOnly

        project.run.jvmArgs(
                "-noverify", "-XX:TieredStopAtLevel=1", "-Dcom.sun.management.jmxremote"
        )

    }
}
