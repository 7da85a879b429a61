/*
 * Task that lays out a new project: creates each source and resource directory of every source set
 * that does not exist yet, and leaves existing ones untouched.
 */
package org.evvabex.gradle.model

import org.gradle.api.DefaultTask
import org.gradle.api.tasks.SourceSetContainer
import org.gradle.api.tasks.TaskAction

class RyoInitTask extends DefaultTask {

    RyoInitTask() {
        group = 'build setup'
        description = 'Creates the missing source and resource directories of each source set.'
    }

    @TaskAction
    void init() {
        // allSource holds the java and resources directories and those a language plugin such as
        // kotlin adds; a project without the java plugin has no source sets.
        project.extensions.findByType(SourceSetContainer)?.each { sourceSet ->
            sourceSet.allSource.srcDirs.findAll { !it.exists() }.each { File dir ->
                dir.mkdirs()
                println "Created ${project.relativePath(dir)}"
            }
        }
    }
}
