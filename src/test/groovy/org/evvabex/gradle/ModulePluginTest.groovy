/*
 * Tests ModulePlugin the way a build script uses it. The evaluate helper builds a project with
 * PluginsTest.project, sets its version, applies the plugin, runs a closure that configures the
 * ryo extension and then evaluates the project. The assertions then read the plugins,
 * dependencies, Java compatibility, publication and repositories. publish(pomUrl) builds the
 * shared publish block. The tests vary the project properties, the version and the POM url to
 * reach the Kotlin, publishing, snapshot and non-GitHub cases.
 */
package org.evvabex.gradle

import org.gradle.api.Project
import org.junit.Test

import static org.evvabex.gradle.PluginsTest.deps
import static org.evvabex.gradle.PluginsTest.project
import static org.junit.Assert.*

class ModulePluginTest {

    /** Applies the plugin, runs the build script's part, then evaluates the project. */
    Project evaluate(Map<String, String> properties = [:], String version = '1.0', Closure script) {
        Project p = project(properties)
        p.version = version
        p.plugins.apply(ModulePlugin)
        // with makes the project the closure's delegate, so a bare ryo { } resolves to the
        // extension just as it would in a build script; it runs before evaluate, as a script body
        // does.
        p.with(script)
        p.evaluate()
        p
    }

    // Returns an unrun closure that captures pomUrl, so evaluate can apply it after the plugin has
    // created the ryo extension.
    static Closure publish(String pomUrl) {
        return {
            ryo {
                publish {
                    pom { url = pomUrl }
                    release = 'https://repo.example/release'
                    snapshot = 'https://repo.example/snapshot'
                    credentials { username = 'user' }
                }
            }
        }
    }

    @Test
    void kotlinSettingAddsKotlinPluginsAndDependencies() {
        Project p = evaluate { ryo { kotlin = true } }
        assertTrue(['idea', 'java-library', 'kotlin', 'kotlin-spring'].every { p.plugins.hasPlugin(it) })
        // With no version property set, both Kotlin libraries take 1.3.10; the result is a Set, so
        // the order of declaration does not matter.
        assertEquals(['org.jetbrains.kotlin:kotlin-stdlib:1.3.10', 'org.jetbrains.kotlin:kotlin-reflect:1.3.10'] as Set,
                deps(p, 'implementation'))
        assertEquals(['org.jetbrains.kotlin:kotlin-test-junit:1.3.10'] as Set, deps(p, 'testImplementation'))
        // The chosen version is written back to both kotlin_version and kotlinVersion.
        assertEquals('1.3.10', p.kotlin_version)
        assertEquals('1.3.10', p.kotlinVersion)
        // Without a publish block no publishing extension exists.
        assertNull(p.extensions.findByName('publishing'))
        assertEquals('1.8', p.sourceCompatibility.toString())
        assertEquals('1.8', p.targetCompatibility.toString())
    }

    @Test
    void kotlinVersionPrecedence() {
        // Given kotlin_version 1.3.61 and kotlinVersion 1.3.50, the stdlib gets 1.3.61, so
        // kotlin_version takes precedence.
        Project both = evaluate(kotlin_version: '1.3.61', kotlinVersion: '1.3.50') { ryo { kotlin = true } }
        assertTrue(deps(both, 'implementation').contains('org.jetbrains.kotlin:kotlin-stdlib:1.3.61'))
        Project camelCase = evaluate(kotlinVersion: '1.3.50') { ryo { kotlin = true } }
        assertTrue(deps(camelCase, 'implementation').contains('org.jetbrains.kotlin:kotlin-stdlib:1.3.50'))
    }

    @Test
    void publishSettingAddsSignedPublicationWithGithubDefaults() {
        Project p = evaluate(publish('https://github.com/acme/lib'))
        assertFalse(p.plugins.hasPlugin('kotlin'))
        def publication = p.publishing.publications.getByName('mavenJava')
        // The main jar has no classifier, so its signature shows up as null.jar.asc.
        def artifacts = publication.artifacts.collect { "${it.classifier}.${it.extension}".toString() } as Set
        assertTrue(artifacts.containsAll(['sources.jar', 'javadoc.jar', 'null.jar.asc', 'sources.jar.asc', 'javadoc.jar.asc']))
        assertEquals(['javadoc'] as Set, p.tasks.javadocJar.dependsOn)
        def pom = publication.pom
        assertEquals('The Apache License, Version 2.0', pom.licenses[0].name.get())
        assertEquals('https://github.com/acme/lib/issues', pom.issueManagement.url.get())
        assertEquals('GitHub', pom.issueManagement.system.get())
        assertEquals('scm:git:git://git@github.com:acme/lib.git', pom.scm.connection.get())
        assertEquals('https://github.com/acme/lib', pom.scm.url.get())
        def repository = p.publishing.repositories[0]
        // Version 1.0 has no -SNAPSHOT suffix, so the release url is chosen.
        assertEquals('https://repo.example/release', repository.url.toString())
        assertEquals('user', repository.credentials.username)
    }

    @Test
    void snapshotVersionPublishesToSnapshotRepository() {
        Project p = evaluate([:], '1.0-SNAPSHOT', publish('https://github.com/acme/lib'))
        assertEquals('https://repo.example/snapshot', p.publishing.repositories[0].url.toString())
    }

    @Test
    void nonGithubUrlGetsNoScmOrIssueManagement() {
        def pom = evaluate(publish('https://example.org/lib')).publishing.publications.mavenJava.pom
        // For a url outside GitHub both sections stay null, while the POM url is still copied.
        assertNull(pom.issueManagement)
        assertNull(pom.scm)
        assertEquals('https://example.org/lib', pom.url.get())
    }
}
