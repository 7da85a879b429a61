/*
 * Gradle plugin whose apply registers one task, named ryo-init, of type RyoInitTask on the target
 * project.
 */
package org.evvabex.gradle

import org.gradle.api.Plugin
import org.gradle.api.Project
import org.evvabex.gradle.model.RyoInitTask

class RyoProjectPlugin implements Plugin<Project> {
    @Override
    void apply(Project project) {
        project.tasks.create('ryo-init',RyoInitTask)
    }
}
