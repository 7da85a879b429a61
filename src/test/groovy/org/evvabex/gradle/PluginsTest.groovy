/*
 * Gives one test per plugin, plus two helpers that ModulePluginTest also uses. project() makes a
 * fresh ProjectBuilder project, with optional extra properties that play the part of
 * gradle.properties. deps() turns a configuration's dependencies into group:name:version strings.
 * Each test applies a plugin by class, sometimes after java, kotlin or SpringBootPlugin where that
 * plugin relies on them. It then checks the applied plugins, the ryo extension, Java
 * compatibility, dependencies, tasks and managed versions.
 */
package org.evvabex.gradle

import org.evvabex.gradle.plugins.ProjectPlugin
import org.evvabex.gradle.plugins.ShadowJarPlugin
import org.evvabex.gradle.support.PlatformPlugin
import org.gradle.api.Project
import org.gradle.testfixtures.ProjectBuilder
import org.junit.Test

import static org.junit.Assert.*

/** One test per plugin, applied by class as a build script would apply it. */
class PluginsTest {

    static Set<String> deps(Project project, String configuration) {
        project.configurations.getByName(configuration).dependencies.collect { "${it.group}:${it.name}:${it.version}".toString() } as Set
    }

    /** A new project in a directory of its own, with the given project properties. */
    static Project project(Map<String, String> properties = [:]) {
        Project project = ProjectBuilder.builder().build()
        // Extra properties are found by the project's property lookups, so plugins read them as if
        // they had been passed in gradle.properties or with -P.
        properties.each { k, v -> project.ext[k] = v }
        project
    }

    @Test
    void kotlinModulePluginSetsUpKotlinAndJava8() {
        Project p = project()
        p.plugins.apply(KotlinModulePlugin)
        assertTrue(['idea', 'java-library', 'kotlin', 'kotlin-spring'].every { p.plugins.hasPlugin(it) })
        assertNotNull(p.extensions.findByName('ryo'))
        assertEquals('1.8', p.sourceCompatibility.toString())
        assertEquals('1.8', p.targetCompatibility.toString())
        // KotlinModulePlugin exposes its Kotlin version under the dotted name kotlin.version.
        assertEquals('1.3.10', p.property('kotlin.version'))
        assertTrue(deps(p, 'implementation').contains('org.jetbrains.kotlin:kotlin-stdlib-jdk8:1.3.10'))
        assertTrue(deps(p, 'testImplementation').contains('org.jetbrains.kotlin:kotlin-test-junit:1.3.10'))
    }

    @Test
    void ryoPluginAddsKotlinOnlyWhenEnabled() {
        Project plain = project()
        plain.plugins.apply(RyoPlugin)
        assertTrue(plain.plugins.hasPlugin('java-library') && plain.plugins.hasPlugin('idea'))
        assertFalse(plain.plugins.hasPlugin('kotlin'))
        assertEquals('1.8', plain.sourceCompatibility.toString())
        assertEquals('1.8', plain.targetCompatibility.toString())

        // The property names kotlin_enaled and kotlinVersion are the switches RyoPlugin reads;
        // here they turn on Kotlin at 1.3.50.
        Project kotlin = project(kotlin_enaled: 'true', kotlinVersion: '1.3.50')
        kotlin.plugins.apply(RyoPlugin)
        assertTrue(kotlin.plugins.hasPlugin('kotlin'))
        assertTrue(deps(kotlin, 'implementation').contains('org.jetbrains.kotlin:kotlin-reflect:1.3.50'))
    }

    @Test
    void ryoPluginKeepsSourceCompatibilityAndTargetFollowsIt() {
        Project p = project()
        p.plugins.apply('java')
        // java is applied first so that sourceCompatibility can be set to 11 before RyoPlugin is
        // applied.
        p.sourceCompatibility = '11'
        p.plugins.apply(RyoPlugin)
        // RyoPlugin keeps the existing 11 and makes targetCompatibility follow it, whereas
        // KotlinModulePlugin below forces the target to 1.8.
        assertEquals('11', p.sourceCompatibility.toString())
        assertEquals('11', p.targetCompatibility.toString())

        Project k = project()
        k.plugins.apply('java')
        k.sourceCompatibility = '11'
        k.plugins.apply(KotlinModulePlugin)
        assertEquals('1.8', k.targetCompatibility.toString())
    }

    @Test
    void springIOPluginAddsDependencyManagementAndTestDependencies() {
        Project p = project()
        p.plugins.apply('java')
        p.plugins.apply(SpringIOPlugin)
        assertTrue(p.plugins.hasPlugin('io.spring.dependency-management'))
        assertNotNull(p.extensions.findByName('ryo'))
        // The starter carries no version of its own, which leaves it to the dependency management
        // plugin, while h2 is pinned to 1.4.193.
        assertEquals(['org.springframework.boot:spring-boot-starter-test:null', 'com.h2database:h2:1.4.193'] as Set,
                deps(p, 'testImplementation'))
    }

    @Test
    void springBootPluginAddsStageTask() {
        Project p = project()
        p.plugins.apply('java')
        p.plugins.apply(SpringBootPlugin)
        assertTrue(p.plugins.hasPlugin('org.springframework.boot'))
        assertEquals(['bootJar'] as Set, p.tasks.getByName('stage').dependsOn)
    }

    @Test
    void shadowJarPluginAddsDevelopmentOnlyToRun() {
        Project p = project()
        p.plugins.apply('java')
        p.plugins.apply(SpringBootPlugin)
        p.plugins.apply(ShadowJarPlugin)
        assertNotNull(p.tasks.findByName('shadowJar'))
        assertTrue(p.tasks.run.jvmArgs.contains('-XX:TieredStopAtLevel=1'))
        // from[0] is the file collection that the run classpath starts with, and it must include
        // the developmentOnly configuration.
        assertTrue(p.tasks.run.classpath.from[0].sourceCollections.contains(p.configurations.developmentOnly))
    }

    @Test
    void shadowJarPluginNeedsDevelopmentOnlyConfiguration() {
        try {
            // No SpringBootPlugin is applied, so developmentOnly does not exist and applying the
            // plugin has to throw.
            project().plugins.apply(ShadowJarPlugin)
            fail('applied without developmentOnly')
        } catch (Exception e) {
            // The message is looked for on the exception and on its cause, since the failure can
            // come back wrapped.
            assertTrue(e.toString().contains('developmentOnly') || e.cause.toString().contains('developmentOnly'))
        }
    }

    @Test
    void platformPluginPinsRyoVersions() {
        // ryo.core.version moves only the core artifacts to 2.0.0, while ryox-reports keeps its
        // own 1.3.0.
        Project p = project('ryo.core.version': '2.0.0')
        p.plugins.apply(PlatformPlugin)
        def versions = p.dependencyManagement.managedVersions
        assertEquals('2.0.0', versions['org.evvabex.core:ryo-application'])
        assertEquals('2.0.0', versions['org.evvabex.core:ryo-application-micronaut'])
        assertEquals('1.3.0', versions['org.evvabex.support:ryox-reports'])
        Project defaults = project()
        defaults.plugins.apply(PlatformPlugin)
        // Without the property the core version defaults to 1.3.1; ProjectPlugin gives the same
        // pins, so it must apply PlatformPlugin's setup.
        assertEquals('1.3.1', defaults.dependencyManagement.managedVersions['org.evvabex.core:ryo-application'])
        Project viaProjectPlugin = project()
        viaProjectPlugin.plugins.apply(ProjectPlugin)
        assertEquals('1.3.1', viaProjectPlugin.dependencyManagement.managedVersions['org.evvabex.core:ryo-application'])
    }

    @Test
    void ryoInitCreatesMissingSourceDirectoriesOnce() {
        [RyoProjectPlugin, ProjectPlugin].each { plugin ->
            Project p = project()
            p.plugins.apply('java')
            // kotlin is applied so that src/main/kotlin becomes a source directory that ryo-init
            // must create.
            p.plugins.apply('kotlin')
            p.plugins.apply(plugin)
            def task = p.tasks.getByName('ryo-init')
            // The task's actions are called directly instead of running a build.
            task.actions.each { it.execute(task) }
            ['src/main/java', 'src/main/resources', 'src/test/java', 'src/test/resources', 'src/main/kotlin'].each {
                assertTrue(it, p.file(it).isDirectory())
            }
            // A file written into a created directory, followed by a second run, checks that
            // existing directories and their contents are left untouched.
            File marker = new File(p.file('src/main/java'), 'A.java')
            marker.text = 'class A {}'
            task.actions.each { it.execute(task) }
            assertEquals('class A {}', marker.text)
        }
    }
}
